/*
 * Holds one address-book contact as the contacts loader builds it: id, display name, company,
 * phone and email lists, and a section letter. Gson stores lists of these as JSON and reads them
 * back. Two contacts count as the same when their ids match after spaces are removed, and the
 * loader uses this to drop repeats.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable
{
    String id, name, thumb, phone;
    /**
     * alphabet holds the uppercase first letter of the name only on the first contact of each
     * letter group and is empty on the rest; a missing name gives "#".
     */
    public String alphabet,companyName;
    ArrayList<ContactNumberData> phoneData;
    ArrayList<ContactEmailData> emailData;

    public Contact()
    {

    }

    public String getId()
    {
        return id;
    }

    public ArrayList<ContactNumberData> getPhoneData()
    {
        return phoneData;
    }

    public void setId(String id)
    {
        this.id = id;

    }

    public void setPhoneData(ArrayList<ContactNumberData> phoneData)
    {
        this.phoneData = phoneData;
    }

    public String getName()
    {
        return name;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public void setEmailData(ArrayList<ContactEmailData> emailData)
    {
        this.emailData = emailData;
    }

    public String getAlphabet()
    {
        return alphabet;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setAlphabet(String alphabet)
    {
        this.alphabet = alphabet;
    }

    @Override
    public boolean equals(Object o)
    {
        // Spaces are stripped from both ids, so "12 3" equals "123".
        if (o != null && o instanceof Contact)
        {
            Contact other = (Contact) o;
            String id2 = other.getId().replace(" ", "");
            return this.getId().replace(" ", "").equals(id2);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes what equals compares: the id with spaces removed.
        return this.getId().replace(" ", "").hashCode();
    }

    @Override
    public String toString()
    {
        return "Contact{" +
                "name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", phone='" + phone + '\'' +
                ", id='" + id + '\'' +
                ", companyname='" + companyName + '\'' +
                ", contactNumberDatas=" + phoneData +
                ", contactEmailDatas=" + emailData +
                ", alphabet='" + alphabet + '\'' +
                '}';
    }
}
