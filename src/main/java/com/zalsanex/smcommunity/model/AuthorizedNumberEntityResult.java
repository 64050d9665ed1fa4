/*
 * Wraps a single AuthorizedNumberEntity in the field autuorizedNumber; unlike the entity, this
 * wrapper is not Serializable.
 */
package com.zalsanex.smcommunity.model;

public class AuthorizedNumberEntityResult {

    public AuthorizedNumberEntity autuorizedNumber;

    public AuthorizedNumberEntity getAutuorizedNumber() {
        return autuorizedNumber;
    }

    public void setAutuorizedNumber(AuthorizedNumberEntity autuorizedNumber) {
        this.autuorizedNumber = autuorizedNumber;
    }
}
