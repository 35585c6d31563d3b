package com.braranor.sdata.model;

import java.util.List;

/**
 * The ad placements of assets/sdata/ads_config.json, one AdsConBean per placement type.
 */
public class AdConModel {
    private List<AdsConBean> adsCon;

    public List<AdsConBean> getAdsCon() {
        return adsCon;
    }

    public void setAdsCon(List<AdsConBean> adsCon) {
        this.adsCon = adsCon;
    }

    public static class AdsConBean {
        private int type;
        private boolean show;
        /** Days between two showings; 0 shows every time. */
        private int showTimes;
        /** The sources to try, in order. */
        private List<AdSourceBean> adSource;
        /** The image of the image ad (type 2) and the address its click opens. */
        private String adImage;
        private String adUrl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public int getShowTimes() {
            return showTimes;
        }

        public void setShowTimes(int showTimes) {
            this.showTimes = showTimes;
        }

        public List<AdSourceBean> getAdSource() {
            return adSource;
        }

        public void setAdSource(List<AdSourceBean> adSource) {
            this.adSource = adSource;
        }

        public String getAdImage() {
            return adImage;
        }

        public void setAdImage(String adImage) {
            this.adImage = adImage;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public static class AdSourceBean {
            /** The provider: facebook, google, google_mediation, baidu, mopub or ume. */
            private String name;
            /** Only sources with this flag set are requested. */
            private boolean random;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isRandom() {
                return random;
            }

            public void setRandom(boolean random) {
                this.random = random;
            }
        }
    }
}
