/*
 * Abstract type that holds one private static DefaultProviderImpl, created when the class is
 * initialized.
 */
package app.config;

import app.instance.DefaultProviderImpl;

public abstract class DefaultProvider {
   private static final DefaultProvider defaultProvider = new DefaultProviderImpl();
}
