/*
 * Collects the name and address typed on the card form through setters that return the object
 * itself, so calls chain, e.g. new PaymentCardUpdate().setName(n).setCity(c). Fields not set stay
 * null. It has no country or expiry and carries no JSON or database mapping.
 */
package me.nortato.library.entities.payment;

/**
 * Name and address typed on the card form.
 */
public class PaymentCardUpdate {

    private String name;
    private String street;
    private String city;
    private String postCode;

    public PaymentCardUpdate setName(String name) {
        this.name = name;
        return this;
    }

    public PaymentCardUpdate setStreet(String street) {
        this.street = street;
        return this;
    }

    public PaymentCardUpdate setCity(String city) {
        this.city = city;
        return this;
    }

    public PaymentCardUpdate setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }
}
