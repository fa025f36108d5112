/*
 * Holds one email address of a contact and its readable type label, filled by the contacts loader
 * and kept in the contact's cached JSON.
 */
package unnamed;

import java.io.Serializable;

public class ContactEmailData implements Serializable
{
    public String email;
    public String type;

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return "ContactEmailData{" + "email='" + email + '\'' + ", type='" + type + '\'' + '}';
    }
}
