package fm.icelink;

/**
 * Represents a repaired RTP stream identification header extension.
 */
class RtpHeaderRepairedRtpStreamId
    extends RtpHeaderShortSourceDescription
{
    /**
     * The formal name of the header extension
     * (<b>urn:ietf:params:rtp-hdrext:sdes:repaired-rtp-stream-id</b>).
     */
    static final String FormalName = "urn:ietf:params:rtp-hdrext:sdes:repaired-rtp-stream-id";

    /**
     * Parses an RTP header extension from bytes.
     */
    public static RtpHeaderRepairedRtpStreamId parseBytes(DataBuffer buffer, int offset, IntegerHolder bytesRead)
    {
        IntegerHolder id = new IntegerHolder(0);
        Holder<byte[]> textUtf8 = new Holder<byte[]>(null);
        // The base parser reads the id and text and sets bytesRead. The text content is not
        // checked here.
        RtpHeaderShortSourceDescription.parseBytes(buffer, offset, bytesRead, id, textUtf8);
        return new RtpHeaderRepairedRtpStreamId(id.getValue(), textUtf8.getValue());
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderRepairedRtpStreamId(String text)
    {
        // The text is encoded to UTF-8 by the base class. Null throws.
        super(RtpHeaderExtensionType.RepairedRtpStreamId, RtpHeaderExtensionForm.OneByte, text);
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderRepairedRtpStreamId(int id, byte[] textUtf8)
    {
        // The bytes are decoded to text by the base class. Null throws.
        super(RtpHeaderExtensionType.RepairedRtpStreamId, RtpHeaderExtensionForm.OneByte, id, textUtf8);
    }
}
