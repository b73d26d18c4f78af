package com.obtenex.suspension_trainer.data.model;

/** The token of the anonymous user, as the server answers its creation (with the user) */
public class AuthToken {
    private String token;
    private User user;

    public String getToken() { return token; }

    public User getUser() { return user; }
}
