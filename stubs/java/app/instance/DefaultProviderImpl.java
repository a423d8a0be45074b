package app.instance;

import app.config.DefaultProvider;

/**
 * Stand-in for the Huawei AGConnect core library's default provider, which is not served.
 */
public final class DefaultProviderImpl extends DefaultProvider {
}
