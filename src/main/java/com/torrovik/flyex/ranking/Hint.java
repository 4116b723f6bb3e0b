package com.torrovik.flyex.ranking;

import java.io.Serializable;

/**
 * An airline's hint card: title, subtitle, an image URL and an HTML description. Serializable
 * because it is passed to HintDetailsActivity and HintDetailsFragment.
 */
public class Hint implements Serializable {
    private String title;
    private String subTitle;
    private String image;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
