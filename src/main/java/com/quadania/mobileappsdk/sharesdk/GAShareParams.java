package com.quadania.mobileappsdk.sharesdk;

import android.support.annotation.Keep;

import org.json.JSONObject;

/**
 * What the game shares (IZTLibBase.share / shareWithUI): which fields count depends on the share
 * type of {@link GAShareType} (text: title and text; image and screenshot: an image path or URL;
 * web page: url with title, text and image; video: a video path).
 */
@Keep
public class GAShareParams {

    /**
     * Every field may be null, and nothing is checked here. Which ones must be set depends only on
     * the share type.
     */
    private String title;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String videoPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * @return the fields that are set, as a JSON object
     */
    @Override
    public String toString() {
        // putOpt leaves out null values, so unset fields are absent rather than "null". With
        // nothing set this prints {}.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("text", text);
            json.putOpt("imagePath", imagePath);
            json.putOpt("imageUrl", imageUrl);
            json.putOpt("url", url);
            json.putOpt("videoPath", videoPath);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
