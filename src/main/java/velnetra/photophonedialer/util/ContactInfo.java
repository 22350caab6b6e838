/*
 * Immutable value holding one list entry's name, number, email and contact id, all final and set
 * only by the constructor. Being Serializable lets CallLogFragment pass it in an Intent extra;
 * email is null when the contact has none.
 */
package velnetra.photophonedialer.util;

import java.io.Serializable;

/**
 * One contact of the list, handed to ContactDetailActivity. contactId is the contact's _ID.
 */
public class ContactInfo implements Serializable {
    private final String name;
    private final String phone;
    private final String email;
    private final long contactId;

    public ContactInfo(String name, String phone, String email, long contactId) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public long getContactId() {
        return contactId;
    }
}
