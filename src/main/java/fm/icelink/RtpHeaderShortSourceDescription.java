/*
 * Base for one-byte-form RTP header extensions whose data is UTF-8 text, keeping the text and its
 * encoded bytes in step. Subclasses pass their type and form to the constructors and wrap the
 * static parseBytes, which returns the id and bytes through holders. fillBytes writes the same
 * layout back, and getLength gives its size.
 */
package fm.icelink;

/**
 * Base for short source description (SDES) header extensions carrying text.
 */
abstract class RtpHeaderShortSourceDescription
    extends RtpHeaderExtensionElement
{
    void fillBytes(DataBuffer buffer, int offset, IntegerHolder bytesWritten)
    {
        buffer.write4(super.getId(), offset, 0);
        // The length nibble holds the byte count minus one, so the three bytes of "abc" are
        // written as 2.
        buffer.write4(ArrayExtensions.getLength(getTextUtf8()) - 1, offset, 4);
        buffer.writeBytes(getTextUtf8(), offset + 1);
        bytesWritten.setValue(getLength());
    }

    public int getLength()
    {
        // One header byte plus the text bytes, so "abc" gives 4.
        return ArrayExtensions.getLength(getTextUtf8()) + 1;
    }

    private String __text;

    /**
     * The text.
     */
    public String getText()
    {
        return __text;
    }

    private byte[] __textUtf8;

    /**
     * The text (UTF-8).
     */
    public byte[] getTextUtf8()
    {
        return __textUtf8;
    }

    /**
     * Parses an RTP header extension from bytes.
     */
    protected static void parseBytes(DataBuffer buffer, int offset, IntegerHolder bytesRead, IntegerHolder id, Holder<byte[]> textUtf8)
    {
        id.setValue(buffer.read4(offset, 0));
        // Adds back the one subtracted on write, so a stored nibble of 2 reads 3 text bytes after
        // the header byte.
        int textLength = buffer.read4(offset, 4) + 1;
        textUtf8.setValue(buffer.subset(offset + 1, textLength).toArray());
        bytesRead.setValue(1 + textLength);
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderShortSourceDescription(RtpHeaderExtensionType type, RtpHeaderExtensionForm form, int id, byte[] textUtf8)
    {
        this(type, form);
        super.setId(id);
        setTextUtf8(textUtf8);
    }

    /**
     * Creates a new header extension instance.
     */
    public RtpHeaderShortSourceDescription(RtpHeaderExtensionType type, RtpHeaderExtensionForm form, String text)
    {
        this(type, form);
        setText(text);
    }

    private RtpHeaderShortSourceDescription(RtpHeaderExtensionType type, RtpHeaderExtensionForm form)
    {
        super.setId(-1);
        super.setType(type);
        super.setForm(form);
    }

    /**
     * Both setters reject null and derive the other field, so getText and getTextUtf8 describe the
     * same text.
     */
    private void setText(String value)
    {
        if (value == null)
        {
            throw new RuntimeException(new Exception("Text cannot be null."));
        }
        __text = value;
        __textUtf8 = Utf8.encode(value);
    }

    private void setTextUtf8(byte[] value)
    {
        if (value == null)
        {
            throw new RuntimeException(new Exception("Text (UTF-8) cannot be null."));
        }
        __textUtf8 = value;
        __text = Utf8.decode(value);
    }
}
