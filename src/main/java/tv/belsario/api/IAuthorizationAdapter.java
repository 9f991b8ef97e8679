package tv.belsario.api;

/**
 * Implemented by a host app that checks what a signed-in user may play. The SDK only keeps it
 * ({@link BelsarioContext#getAuthorizationAdapter()}).
 */
public interface IAuthorizationAdapter {
}
