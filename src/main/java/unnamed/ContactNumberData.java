package unnamed;

import java.io.Serializable;

/**
 * One phone number of a contact, with its type label.
 */
public class ContactNumberData implements Serializable
{
    public String number;
    public String type;

    public void setNumber(String number)
    {
        this.number = number;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getNumber()
    {
        return number;
    }

    /**
     * The type label that was set, such as "Mobile".
     */
    public String getLabel()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return "ContactNumberData{" + "number='" + number + '\'' + ", type='" + type + '\'' + '}';
    }
}
