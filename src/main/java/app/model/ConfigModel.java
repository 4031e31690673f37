/*
 * Holds six text settings, each with a plain getter and setter and null until set. movugreat fills
 * one from the first entry of the server's config array, under the keys alert_title,
 * alert_message, rate_url, gdpr, terms and index, and keeps it in its static configs list.
 */
package app.model;

/**
 * The app's settings as the server gives them.
 */
public class ConfigModel {

    /**
     * The Html fields receive whatever text the server sends under gdpr, terms and index,
     * unchanged.
     */
    private String alertTitle;
    private String alertMessage;
    private String rateUrl;
    private String gdprHtml;
    private String termsHtml;
    private String indexHtml;

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    public String getGdprHtml() {
        return gdprHtml;
    }

    public void setGdprHtml(String gdprHtml) {
        this.gdprHtml = gdprHtml;
    }

    public String getTermsHtml() {
        return termsHtml;
    }

    public void setTermsHtml(String termsHtml) {
        this.termsHtml = termsHtml;
    }

    public String getIndexHtml() {
        return indexHtml;
    }

    public void setIndexHtml(String indexHtml) {
        this.indexHtml = indexHtml;
    }
}
