/*
 * Encodes and decodes a one-byte-form RTP header extension element that holds a 24-bit send time.
 * The element is a first byte with the id and a length code in its two 4-bit halves, followed by
 * three time bytes. parseBytes feeds the read values into the (id, value) constructor, while the
 * time constructor converts a clock value instead. fillBytes writes the same four-byte layout that
 * getLength reports.
 */
package fm.icelink;

/**
 * Represents an absolute send time header extension.
 */
class RtpHeaderAbsSendTime
    extends RtpHeaderExtensionElement
{
    /**
     * The formal name of the header extension
     * (<b>http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time</b>).
     */
    static final String FormalName = "http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time";

    /**
     * -1 marks an unset value; converted values are masked to 24 bits, so they are never -1.
     */
    private int __absSendTime24 = -1;

    void fillBytes(DataBuffer buffer, int offset, IntegerHolder bytesWritten)
    {
        buffer.write4(super.getId(), offset, 0);
        // The length code is the data byte count minus one, so 2 means three time bytes;
        // parseBytes checks for the same code.
        buffer.write4(2, offset, 4); // AbsSendTime elements are 3 bytes (nibble = 2)
        buffer.write24(getAbsSendTime24(), offset + 1);
        bytesWritten.setValue(1 + 3);
    }

    /**
     * Obtains the absolute send time.
     */
    public int getAbsSendTime24()
    {
        // With no stored value, the scheduler's current time is converted and cached, so later
        // calls return that first result.
        if (__absSendTime24 == -1)
        {
            __absSendTime24 = convertTimeToAbsSendtime24(Scheduler.getCurrentTime());
        }
        return __absSendTime24;
    }

    /**
     * Parses an RTP header extension from bytes.
     */
    public static RtpHeaderAbsSendTime parseBytes(DataBuffer buffer, int offset, IntegerHolder bytesRead)
    {
        int id = buffer.read4(offset, 0);
        int length = buffer.read4(offset, 4);
        if (length != 2)
        {
            throw new RuntimeException(new Exception(StringExtensions.format("Could not parse Abs-send-time RTP header. " +
                "Declared length {0} does not match expected length of 3.",
                IntegerExtensions.toString(length))));
        }
        int absSendTime24 = buffer.read24(offset + 1);

        bytesRead.setValue(1 + 3);

        return new RtpHeaderAbsSendTime(id, absSendTime24);
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderAbsSendTime(int id, int absSendTime24)
    {
        this();

        super.setId(id);
        setAbsSendTime24(absSendTime24);
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderAbsSendTime(long time)
    {
        this();
        // This constructor leaves the id at the -1 set by the private constructor.
        setAbsSendTime24(convertTimeToAbsSendtime24(time));
    }

    private RtpHeaderAbsSendTime()
    {
        super.setId(-1);
        super.setType(RtpHeaderExtensionType.AbsSendTime);
        super.setForm(RtpHeaderExtensionForm.OneByte);
    }

    private void setAbsSendTime24(int value)
    {
        __absSendTime24 = value;
    }

    private int convertTimeToAbsSendtime24(long time)
    {
        // Divides by 0.00381469 and keeps only the low 24 bits, so large times wrap; for example,
        // time 1000 gives about 262144.3, which truncates to 262144 (0x040000).
        return (int)((long)((double)time / 0.00381469) & 0xffffffL);
    }

    public int getLength()
    {
        return 4;
    }
}
