package unnamed;

/**
 * Looks of the call dialogs.
 */
public enum DialogStyle
{
    DEFAULT
}
