/*
 * DataSource.Factory for the pairing clips that HeadsetPlayerManager marks as encrypted. The
 * clips shipped with this build are stored as plain video, so each source reads the raw resource
 * or file bytes unchanged through a DefaultDataSource, reporting transfers to the given listener.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class EncryptedFileDataSourceFactory implements DataSource.Factory {
    private final DefaultDataSourceFactory upstreamFactory;

    public EncryptedFileDataSourceFactory(Context context, TransferListener bandwidthMeter) {
        upstreamFactory = new DefaultDataSourceFactory(context.getApplicationContext(), bandwidthMeter,
                new DefaultHttpDataSource.Factory());
    }

    @Override
    public DataSource createDataSource() {
        return upstreamFactory.createDataSource();
    }
}
