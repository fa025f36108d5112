package unnamed;

import java.util.Objects;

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

    /**
     * Entries for the same number are equal, whatever their names, so a probe built from a number
     * finds the stored entry.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof BlockData && Objects.equals(blockNumber, ((BlockData) o).blockNumber);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(blockNumber);
    }

    @Override
    public String toString()
    {
        return "BlockData{" + "blockNumber='" + blockNumber + '\'' + ", name='" + name + '\'' + '}';
    }
}
