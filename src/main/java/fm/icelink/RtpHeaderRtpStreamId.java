package fm.icelink;

/**
 * Represents an RTP stream identification header extension.
 */
class RtpHeaderRtpStreamId
    extends RtpHeaderShortSourceDescription
{
    /**
     * The formal name of the header extension
     * (<b>urn:ietf:params:rtp-hdrext:sdes:rtp-stream-id</b>).
     */
    static final String FormalName = "urn:ietf:params:rtp-hdrext:sdes:rtp-stream-id";

    /**
     * Parses an RTP header extension from bytes.
     */
    public static RtpHeaderRtpStreamId parseBytes(DataBuffer buffer, int offset, IntegerHolder bytesRead)
    {
        IntegerHolder id = new IntegerHolder(0);
        Holder<byte[]> textUtf8 = new Holder<byte[]>(null);
        // Fills id, textUtf8 and bytesRead from the one-byte form header and data.
        RtpHeaderShortSourceDescription.parseBytes(buffer, offset, bytesRead, id, textUtf8);
        return new RtpHeaderRtpStreamId(id.getValue(), textUtf8.getValue());
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderRtpStreamId(String text)
    {
        // The id stays -1 until set elsewhere. A null text throws.
        super(RtpHeaderExtensionType.RtpStreamId, RtpHeaderExtensionForm.OneByte, text);
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderRtpStreamId(int id, byte[] textUtf8)
    {
        // Both the id and the raw bytes are taken as given.
        super(RtpHeaderExtensionType.RtpStreamId, RtpHeaderExtensionForm.OneByte, id, textUtf8);
    }
}
