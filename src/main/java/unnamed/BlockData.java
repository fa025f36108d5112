package unnamed;

/**
 * One blocklist entry, stored in the JSON list kept in AppPreferences.
 */
public class BlockData
{
    public String blockNumber;
    public String name;

    public void setBlockNumber(String blockNumber)
    {
        this.blockNumber = blockNumber;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return "BlockData{" + "blockNumber='" + blockNumber + '\'' + ", name='" + name + '\'' + '}';
    }
}
