/*
 * Plain data holder for one thumbnail page: page number, image and thumbnail paths, and the
 * article links on the page. Fields are null or 0 until set. getArticles returns the stored list
 * itself.
 */
package com.bn.nook.reader.ui;

import java.util.List;

public class ThumbPage {
    private List<ArticleLink> mArticleLinks;
    private String mImage;
    private int mPageNumber;
    private String mThumbnail;

    /**
     * Non-static inner class, so creating one requires a ThumbPage instance; index defaults to 0.
     */
    public class ArticleLink {
        private int index;
        private String link;

        public ArticleLink() {

        }

        public ArticleLink(String link) {
            this.link = link;
        }

        /**
         * @return the index
         */
        public int getIndex() {
            return index;
        }

        /**
         * @return the link
         */
        public String getLink() {
            return link;
        }

        /**
         * @param index the index to set
         */
        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * @param link the link to set
         */
        public void setLink(String link) {
            this.link = link;
        }
    }

    public List<ArticleLink> getArticles() {
        return mArticleLinks;
    }

    public String getImage() {
        return mImage;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setArticles(List<ArticleLink> articles) {
        mArticleLinks = articles;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }
}
