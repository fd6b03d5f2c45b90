/*
 * Locates the ZIP end-of-central-directory record at the tail of an archive file and reads the
 * central directory's size and offset from it. findEocd first reads only the last 22 bytes,
 * assuming the record has no comment. Only if no record is found does it reread with room for the
 * largest possible comment. searchEocd loads that tail into a little-endian buffer, and
 * findEocdOffset scans the buffer backwards. The result pairs a buffer sliced at the record start
 * with the record's absolute file offset, which is the form getCentralDirOffset and
 * getCentralDirSize expect, since they read relative to the buffer's position.
 */
package com.qq.ads.comm.plugin;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class ZipEocdReader {
    /**
     * Masks to 32 bits so field values at or above 2^31 come back positive instead of
     * sign-extended.
     */
    private static long readUnsignedInt(ByteBuffer ib, int index) {
        return 4294967295L & (long)ib.getInt(index);
    }
    private static int readUnsignedShort(ByteBuffer bb, int index) {
        return '\uffff' & bb.getShort(index);
    }
    private static void checkLittleEndian(ByteBuffer b) {
        if (b.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }
    /**
     * Scans from the last position where a 22-byte record could start, going back at most 65535
     * bytes. An offset is accepted only if the signature matches and the comment-length field at
     * +20 equals the bytes left after the fixed part. For example, capacity 30 gives endOfEocd 8,
     * so a record at offset 0 needs comment length 8. Returns -1 if no offset qualifies.
     */
    private static int findEocdOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        int capacity = eocd.capacity();
        if (capacity < 22) {
            return -1;
        }
        int endOfEocd = capacity - 22;
        int earliestEocdOffset = Math.max(0, endOfEocd - '\uffff');
        for (int eocdOffset = endOfEocd; eocdOffset >= earliestEocdOffset; eocdOffset--) {
            if ((eocd.getInt(eocdOffset) == 101010256) &&
                (readUnsignedShort(eocd, eocdOffset + 20) == endOfEocd - eocdOffset)) {
                return eocdOffset;
            }
        }
        return -1;
    }

    public static Pair<ByteBuffer, Long> findEocd(RandomAccessFile file) throws IOException {
        if (file.getChannel().size() < 22L) {
            return null;
        }

        // Optimistic approach: assume zero size comment in EoCD Record
        Pair<ByteBuffer, Long> result = searchEocd(file, 0);

        // Fallback: if fast approach does not detect valid EoCD Record, perform a second try,
        // allowing the maximum comment size possible
        if (result == null) {
            result = searchEocd(file, 65535);
        }
        return result;
    }

    /**
     * Reads a big-endian int 20 bytes before zipEndOffset and compares it with a fixed constant.
     * An offset below 20 gives false without reading. A read moves the file pointer.
     */
    public static boolean hasEocdAt(RandomAccessFile archive, long zipEndOffset)
        throws IOException {
        final int zipEocdRecMinWithoutCommentSize = 20 ;
        long eocdPosition = zipEndOffset - zipEocdRecMinWithoutCommentSize;
        if (eocdPosition < 0) {
            return false;
        }

        archive.seek(eocdPosition);

        int zipEocdRecMagic = 1347094023;
        return archive.readInt() == zipEocdRecMagic;
    }

    /**
     * Reads the unsigned 32-bit field 16 bytes into the record, relative to the buffer's current
     * position, so a buffer returned by findEocd can be passed as is.
     */
    public static long getCentralDirOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        final int cdStartOffsetInEocd = 16 ;
        return readUnsignedInt(eocd, eocd.position() + cdStartOffsetInEocd);
    }
    public static long getCentralDirSize(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        final int cdStartOffsetInEocd = 12;
        return readUnsignedInt(eocd, eocd.position() + cdStartOffsetInEocd);
    }

    private static Pair<ByteBuffer, Long> searchEocd(RandomAccessFile archive, int maxCommentSize)
        throws IOException {
        // The upper limit matches the largest value of the 16-bit comment-length field.
        if (maxCommentSize < 0 || maxCommentSize > 65535) { throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize); }

        long archiveSize = archive.getChannel().size();
        if (archiveSize < 22) {
            return null;
        }

        final int zipEocdRecMinWithoutCommentSize = 22 ;

        // Clamps the comment allowance to what the file can hold. For example, a 100-byte archive
        // with an allowance of 65535 reads 78 + 22 = 100 bytes starting at offset 0.
        int expectedCommentLength = (int) Math.min(maxCommentSize, archiveSize - zipEocdRecMinWithoutCommentSize);
        final int ZIP_EOCD_REC_SIZE = zipEocdRecMinWithoutCommentSize + expectedCommentLength;

        ByteBuffer eocdWithPotentialComment = ByteBuffer.allocate(ZIP_EOCD_REC_SIZE);
        eocdWithPotentialComment.order(ByteOrder.LITTLE_ENDIAN);

        final long eocdWithPotentialCommentStartPos = archiveSize - eocdWithPotentialComment.capacity();

        archive.seek(eocdWithPotentialCommentStartPos);
        archive.readFully(eocdWithPotentialComment.array(), eocdWithPotentialComment.arrayOffset(),
            eocdWithPotentialComment.capacity());

        int eocdOffsetInBuf = ZipEocdReader.findEocdOffset(eocdWithPotentialComment);
        if (eocdOffsetInBuf == -1) {
            return null;
        }

        ((Buffer) eocdWithPotentialComment).position(eocdOffsetInBuf);
        // The slice starts at the record, so index 0 of the result is the record's first byte. The
        // byte order is set again because a slice starts out big-endian.
        ByteBuffer eocd = eocdWithPotentialComment.slice();
        eocd.order(ByteOrder.LITTLE_ENDIAN);

        // The record's absolute file offset is the read start plus its offset inside the buffer.
        long eocdOffset = eocdWithPotentialCommentStartPos + eocdOffsetInBuf;
        return Pair.create(eocd, eocdOffset);
    }
}
