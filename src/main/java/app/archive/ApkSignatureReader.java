package app.archive;

import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApkSignatureReader {
    /**
     * APK Signing Block magic number
     */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;

    public static class SignatureFormatException extends Exception {
        public SignatureFormatException(String message) {
            super(message);
        }
    }

    /**
     * Reads the APK Signing Block values from the provided APK as strings, leaving out
     * the pair with {@link #APK_SIG_BLOCK_HEADER_ID}.
     *
     * @param pkg path of the APK file
     * @return key-value pairs where key is 4-byte ID of the value, and value is the value;
     * {@code null} if the path is empty
     */
    public static Map<Integer, String> readSigningBlockValues(String pkg) {
        boolean flag = TextUtils.isEmpty(pkg);
        if (flag) return null;

        final Map<Integer, String> sigQueries = new HashMap<>();

        RandomAccessFile archive = null;
        try {
            archive = new RandomAccessFile(pkg, (String) ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            FileChannel channel = archive.getChannel();
            Pair<ByteBuffer, Long> b = findSigningBlock(channel);
            if (b == null) {
                return sigQueries;
            }

            ByteBuffer signingBlock = b.getFirst();
            Map<Integer, ByteBuffer> pairs = parseIdValuePairs(signingBlock);

            // skip missing entries and the pair with APK_SIG_BLOCK_HEADER_ID
            for (Map.Entry<Integer, ByteBuffer> entry : pairs.entrySet()) {
                if (entry == null || entry.getKey() == null || entry.getKey() == APK_SIG_BLOCK_HEADER_ID){
                    continue;
                }
                try {
                    ByteBuffer buffer = entry.getValue();
                    byte[] bytes = buffer.array();
                    int bufferOffset = buffer.arrayOffset();
                    byte[] bytes_target = Arrays.copyOfRange(bytes,bufferOffset + buffer.position(),bufferOffset + buffer.limit());
                    String str = new String(bytes_target);
                    sigQueries.put(entry.getKey(), str);
                } catch (Throwable ignr) {
                }
            }

            return sigQueries;
        } catch (Throwable ignr) {
        } finally {
            try {
                if (archive != null) {
                    archive.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return sigQueries;
    }

    /**
     * Splits the APK Signing Block into its length-prefixed ID-value pairs.
     *
     * <p>The block holds an 8-byte size, then the pairs (each an 8-byte length,
     * a 4-byte ID and the value), then the 8-byte size again and a 16-byte magic.</p>
     *
     * @param signingBlock signing block extracted from the APK file, in little-endian order
     * @return values keyed by their ID, in the order they appear
     * @throws SignatureFormatException if a pair is malformed
     */
    private static Map<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer signingBlock) throws SignatureFormatException {
        if (signingBlock.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
        }

        int pairsStart = 8;
        int pairsEnd = signingBlock.capacity() - 16 - 8;

        // Pairs must not end before they start
        if (pairsEnd < pairsStart) {
            throw new IllegalArgumentException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
        }
        {
            if (pairsEnd > signingBlock.capacity()) {
                throw new IllegalArgumentException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            }
        }

        ByteBuffer pairs;
        int savedLimit = signingBlock.limit();
        int savedPosition = signingBlock.position();
        try {
            ((Buffer) signingBlock).position(0);
            ((Buffer) signingBlock).limit(pairsEnd);
            ((Buffer) signingBlock).position(pairsStart);
            pairs = signingBlock.slice();
            pairs.order(signingBlock.order());
        } finally {
            ((Buffer) signingBlock).position(0);
            ((Buffer) signingBlock).limit(savedLimit);
            ((Buffer) signingBlock).position(savedPosition);
        }

        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        ByteBuffer entry;
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureFormatException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            }

            long lengthLong = pairs.getLong();
            if ((lengthLong < 4) || (lengthLong > Integer.MAX_VALUE)) {
                throw new SignatureFormatException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            }

            int length = (int) lengthLong;
            int nextEntryPos = pairs.position() + length;
            if (length > pairs.remaining()) {
                throw new SignatureFormatException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            }
            int id = pairs.getInt();
            length -= 4; // exclude id

            if (length < 0) {
                throw new IllegalArgumentException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            }

            // slice out the value, then restore the limit of the pairs buffer
            {
                int savedPairsLimit = pairs.limit();
                int start = pairs.position();
                int end = start + length;
                if ((end < start) || (end > savedPairsLimit)) {
                    throw new BufferUnderflowException();
                }
                try {
                    ((Buffer) pairs).limit(end);
                    entry = pairs.slice();
                    entry.order(pairs.order());
                    ((Buffer) pairs).position(end);
                } finally {
                    ((Buffer) pairs).limit(savedPairsLimit);
                }
            }

            result.put(id, entry);
            ((Buffer) pairs).position(nextEntryPos);
        }

        return result;
    }

    /**
     * ID of the pair that is left out when reading the values.
     */
    private static final int APK_SIG_BLOCK_HEADER_ID = 1896449818;

    /**
     * Find the APK Signing Block. The block immediately precedes the Central Directory.
     *
     * @param apkFileChannel channel of the APK file
     * @return pair containing the APK Signing Block and the offset of this block in the
     * APK file or {@code null} if no APK Signing Block precedes the Central Directory.
     * @throws IOException              for I/O errors or if no EOCD record is found
     * @throws SignatureFormatException for format error
     */
    private static Pair<ByteBuffer, Long> findSigningBlock(FileChannel apkFileChannel) throws IOException, SignatureFormatException {
        // from end of file to beginning of file
        long readOffset = apkFileChannel.size();
        // if size < 22, it can't be where EOCD record exist.
        if (readOffset < 22) {
            throw new IOException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
        }
        readOffset -= 22;
        // offset of the comment length field within the EOCD record.
        long eocdRecordGap = 20;
        // maximum size of variable-length comment field.
        long maxVariableLengthFieldSize = 0xFFFFL;
        long finishedReadOffset = readOffset - Math.min(readOffset, maxVariableLengthFieldSize);
        // EOCD offset when the zip comment is empty
        long lastEocdOffset = readOffset;

        while (true) {
            // may not reach a zip comment or even the eocd signature, fail.
            if (readOffset < finishedReadOffset) {
                throw new IOException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            }

            // candidate EOCD signature
            ByteBuffer eocdRecordSizeArray = ByteBuffer.allocate(4);
            apkFileChannel.position(readOffset);
            apkFileChannel.read(eocdRecordSizeArray);

            eocdRecordSizeArray.order(ByteOrder.LITTLE_ENDIAN);
            int eocdRecordSize = eocdRecordSizeArray.getInt(0);

            // it's possible to hit an eocd signature in the zip comment, so we will attempt eocd signature parse.
            if (eocdRecordSize == 101010256) {
                // size of variable-length comment field
                ByteBuffer zipCommentLengthArray = ByteBuffer.allocate(2);
                apkFileChannel.position(readOffset + eocdRecordGap);
                apkFileChannel.read(zipCommentLengthArray);
                zipCommentLengthArray.order(ByteOrder.LITTLE_ENDIAN);
                short zipCommentLength = zipCommentLengthArray.getShort(0);

                // if the comment fills the rest of the file, EOCD has been found.
                if (zipCommentLength == lastEocdOffset - readOffset) {
                    // offset of the ZIP Central Directory
                    ByteBuffer a = ByteBuffer.allocate(4);
                    a.order(ByteOrder.LITTLE_ENDIAN);
                    apkFileChannel.position(apkFileChannel.size() - zipCommentLength - 6);
                    apkFileChannel.read(a);
                    long offsetToZipCentralDirectoryStart = a.getInt(0);
                    if (offsetToZipCentralDirectoryStart < 32) {
                        throw new SignatureFormatException((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
                    }

                    final int NUM_BYTES_FOLLOWING_BLOCK_IN_ZIP = 8 + 16;

                    // the block's trailing size and magic sit just before the Central Directory
                    long signingBlockOffset = offsetToZipCentralDirectoryStart - NUM_BYTES_FOLLOWING_BLOCK_IN_ZIP;
                    apkFileChannel.position(signingBlockOffset);

                    // size of block, not including this field, then magic
                    ByteBuffer b = ByteBuffer.allocate(24);
                    apkFileChannel.read(b);
                    b.order(ByteOrder.LITTLE_ENDIAN);
                    if ((b.getLong(8) != APK_SIG_BLOCK_MAGIC_LO)
                            || (b.getLong(16) != APK_SIG_BLOCK_MAGIC_HI)) {
                        // no APK Signing Block before ZIP Central Directory
                        return null;
                    }
                    long size = b.getLong(0);
                    if ((size < b.capacity()) || (size > Integer.MAX_VALUE - 8)) {
                        return null;
                    }
                    int totalSize = (int) (size + 8);

                    long signingBlockStartOffset = offsetToZipCentralDirectoryStart - totalSize;
                    if (signingBlockStartOffset < 0) {
                        return null;
                    }

                    apkFileChannel.position(signingBlockStartOffset);
                    ByteBuffer c = ByteBuffer.allocate(totalSize);
                    apkFileChannel.read(c);
                    c.order(ByteOrder.LITTLE_ENDIAN);
                    long startSize = c.getLong(0);
                    if (startSize != size) {
                        return null;
                    }
                    {
                        return Pair.of(c, signingBlockStartOffset);
                    }
                }
            }
            --readOffset;
        }
    }

    public static boolean hasPrimaryClass() {
        return areClassesPresent(new String[]{(String) ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{})});
    }

    /**
     * @return whether every named class can be loaded
     */
    private static boolean areClassesPresent(String... classNames) {
        boolean present = true;
        for (String className : classNames) {
            boolean loaded = false;
            try {
                Class.forName(className);
                loaded = true;
            } catch (Throwable ignored) {
            }
            present &= loaded;
            if (!present) {
                break;
            }
        }
        return present;
    }

    public static boolean hasSecondaryClass() {
        return areClassesPresent(new String[]{(String) ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{})});
    }

    static final class Pair<A, B> {
        private final A first;
        private final B second;

        private Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public static <A, B> Pair<A, B> of(A first, B second) {
            return new Pair<>(first, second);
        }

        public A getFirst() {
            return first;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Pair.class != o.getClass()) {
                return false;
            }
            Pair<?, ?> other = (Pair<?, ?>) o;
            if (first == null ? other.first != null : !first.equals(other.first)) {
                return false;
            }
            return second == null ? other.second == null : second.equals(other.second);
        }

        @Override
        public int hashCode() {
            int result = 31 + (first == null ? 0 : first.hashCode());
            return result * 31 + (second == null ? 0 : second.hashCode());
        }
    }
}
