/*
 * A VideoView that reads a video's width and height from its media metadata when a URI is set and
 * uses them when measuring, so the height follows the video's aspect ratio when the video is
 * larger than the space offered. A failure to read the metadata and a playback error both hide the
 * view.
 */
package mt.think.loyalebasicapp.utils.useful_classes;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    private int mVideoWidth;
    private int mVideoHeight;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    /**
     * Values set here are replaced by the next successful metadata read in setVideoURI.
     */
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void setVideoURI(Uri uri) {
        // Returning true marks the playback error as handled, so VideoView shows no error dialog
        // of its own; the view is simply hidden.
        setOnErrorListener((mp, what, extra) -> {
            setVisibility(GONE);
            return true;
        });
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try{
            mediaMetadataRetriever.setDataSource(getContext(), uri);
            // Missing metadata gives null, which parseInt rejects; the exception lands in the
            // catch, so super.setVideoURI is skipped and the view is hidden.
            mVideoWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            super.setVideoURI(uri);
        } catch (Exception e){
            setVisibility(GONE);
        } finally {
            // Release runs on both paths, and any failure it throws is ignored.
            try { mediaMetadataRetriever.release(); } catch (Exception ignored) { }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // If the video is taller than the offered height, height is derived from width, e.g.
            // 1920x1080 in width 960 and height 500 gives 1080 * 960 / 1920 = 540.
            if (mVideoHeight > height) {
                height = mVideoHeight * width / mVideoWidth;
            }
            else if (mVideoWidth > width) {
                // Otherwise, if too wide, height follows width too, e.g. 1920x1080 in width 960
                // and height 1200 gives height 540.
                height = mVideoHeight * width / mVideoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }
}
