package tv.belsario.auth;

import tv.belsario.api.IAuthorizationAdapter;

/**
 * The authorization adapter set together with an authentication adapter when the app gives none
 * of its own: it adds no rule.
 */
public class DefaultAuthorizationAdapter implements IAuthorizationAdapter {
}
