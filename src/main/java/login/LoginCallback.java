package login;

/**
 * The end of a third-party sign-in: success, or the error, and the result.
 */
public interface LoginCallback {
    void onResult(boolean success, Throwable error, LoginResult result);
}
