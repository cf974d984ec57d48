// Stand-in for the Microsoft Information Protection SDK: stream supplied by the application.
package com.microsoft.informationprotection;

public interface IStream {
    long read(byte[] buffer, long position);

    long write(byte[] data);

    boolean flush();

    void seek(long position);

    boolean canRead();

    boolean canWrite();

    long position();

    long size();

    void size(long value);
}
