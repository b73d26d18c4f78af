/*
 * A server user, known here only by its string id.
 */
package com.obtenex.suspension_trainer.data.model;

public class User {
    private String id;

    public String getId() { return id; }
}
