package com.dorravex.OAConnect.Model.company;

import java.io.Serializable;
import java.util.List;

/**
 * A company page ("info" of the reply): the company's data, its administrator, whether the user
 * has joined it, the user's relation to it and its business window of function entries.
 */
public class CompanyDetailsInfo {

    private CompanyInfo info;

    public CompanyInfo getInfo() {
        return info;
    }

    public static class CompanyInfo implements Serializable {
        private String title;
        private String headIcon;
        private String industry;
        private String province;
        private String city;
        private String country;
        private String address;
        private String site;
        private String tel;
        private String auth;
        private String adminJID;
        private String adminName;
        private String adminPhone;
        private boolean isJoin;
        private String relation;
        private companyEnterpriseWindowInfo business;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAuth() {
            return auth;
        }

        public String getAdminJID() {
            return adminJID;
        }

        public String getAdminName() {
            return adminName;
        }

        public String getAdminPhone() {
            return adminPhone;
        }

        public boolean isIsJoin() {
            return isJoin;
        }

        public String getRelation() {
            return relation;
        }

        public companyEnterpriseWindowInfo getBusiness() {
            return business;
        }

        public static class companyEnterpriseWindowInfo implements Serializable {
            private String funcTitle;
            private List<companyEnterpriseWindowItemInfo> func;

            public String getFuncTitle() {
                return funcTitle;
            }

            public List<companyEnterpriseWindowItemInfo> getFunc() {
                return func;
            }

            public static class companyEnterpriseWindowItemInfo implements Serializable {
                private String title;
                private String image;
                private String url;
                private String nativeCode;

                public String getTitle() {
                    return title;
                }

                public String getImage() {
                    return image;
                }

                public String getUrl() {
                    return url;
                }

                public String getNativeCode() {
                    return nativeCode;
                }
            }
        }
    }
}
