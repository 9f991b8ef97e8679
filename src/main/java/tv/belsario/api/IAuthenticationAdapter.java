package tv.belsario.api;

/**
 * Implemented by a host app that signs its users in. The SDK only keeps it
 * ({@link BelsarioContext#getAuthenticationAdapter()}); the app reports a finished sign-in through
 * {@link BelsarioContext#onUserAuthCompleted}.
 */
public interface IAuthenticationAdapter {
}
