// Stand-in for the device's community messages (com.bn.gpb.community): only the like-count
// answer the share menu reads.
package com.bn.gpb.community;

public final class CommunityRecommend {

    private CommunityRecommend() {
    }

    public static final class GetFacebookLikeCountsResponseV1 {
        private final boolean mLikedByUser;

        public GetFacebookLikeCountsResponseV1(boolean likedByUser) {
            mLikedByUser = likedByUser;
        }

        public boolean getLikedByUser() {
            return mLikedByUser;
        }
    }
}
