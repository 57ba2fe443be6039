// Stand-in for Firebase Authentication (see FirebaseAuth): makes credentials from Google tokens.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * The access token is not needed to sign in with an ID token.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
