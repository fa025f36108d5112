package unnamed;

/**
 * The interface of the platform's telephony service that PhoneCallReceiver.endCall reaches by
 * reflection; the device hands in the implementation.
 */
public interface TelephonyController
{
    boolean endCall();
}
