/*
 * Holds the configuration object that SystemConfigMapper.selectSystemConfig returns: download and
 * upload URLs, the ws1 and ws2 strings, object-storage credentials and endpoint, a domain count, a
 * default avatar, a notice URL, a bot id and several keys. Every field is a plain nullable value
 * with a matching getter and setter. Nothing here validates or derives anything, so any checks
 * belong to callers.
 */
package com.cloud.model;

public class SystemConfig
{
    private Integer id;
    /**
     * URLs are kept as raw strings with no format check, so a trailing slash or a missing scheme
     * passes through unchanged to whatever joins them.
     */
    private String downUrl;
    private String uploadUrl;
    private String ws1;
    private String ws2;
    private String ossKeyId;
    private String ossKeySecret;
    private String ossHost;
    private String ossPoint;
    /**
     * domainCount and webOpenType are boxed Integers that stay null when unset, so unboxing either
     * into an int throws NullPointerException.
     */
    private Integer domainCount;
    /**
     * defaultAvatar is returned as stored; an empty or null value is not replaced by any fallback
     * here.
     */
    private String defaultAvatar;
    private String noticeUrl;
    private String botId;
    /**
     * workOSS, mapKey, dynamicUrlKey and createUrlAPI are stored exactly as given, with no
     * trimming.
     */
    private String workOSS;
    private String mapKey;
    private String dynamicUrlKey;
    private String createUrlAPI;
    private Integer webOpenType;

    public Integer getWebOpenType() {
        return webOpenType;
    }

    public void setWebOpenType(Integer webOpenType) {
        this.webOpenType = webOpenType;
    }

    public String getCreateUrlAPI() {
        return createUrlAPI;
    }

    public void setCreateUrlAPI(String createUrlAPI) {
        this.createUrlAPI = createUrlAPI;
    }

    public String getDynamicUrlKey() {
        return dynamicUrlKey;
    }

    public void setDynamicUrlKey(String dynamicUrlKey) {
        this.dynamicUrlKey = dynamicUrlKey;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getWorkOSS() {
        return workOSS;
    }

    public void setWorkOSS(String workOSS) {
        this.workOSS = workOSS;
    }

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    /**
     * setId and getId only copy the value; the id is neither generated nor checked here.
     */
    public void setId(Integer id)
    {
        this.id=id;
    }

    public Integer getId()
    {
        return id;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setWs1(String ws1)
    {
        this.ws1=ws1;
    }

    public String getWs1()
    {
        return ws1;
    }
    public void setWs2(String ws2)
    {
        this.ws2=ws2;
    }

    public String getWs2()
    {
        return ws2;
    }
    public void setOssKeyId(String ossKeyId)
    {
        this.ossKeyId=ossKeyId;
    }

    public String getOssKeyId()
    {
        return ossKeyId;
    }
    public void setOssKeySecret(String ossKeySecret)
    {
        this.ossKeySecret=ossKeySecret;
    }

    public String getOssKeySecret()
    {
        return ossKeySecret;
    }
    public void setOssHost(String ossHost)
    {
        this.ossHost=ossHost;
    }

    public String getOssHost()
    {
        return ossHost;
    }
    public void setOssPoint(String ossPoint)
    {
        this.ossPoint=ossPoint;
    }

    public String getOssPoint()
    {
        return ossPoint;
    }
    public void setDomainCount(Integer domainCount)
    {
        this.domainCount=domainCount;
    }

    public Integer getDomainCount()
    {
        return domainCount;
    }
    public void setDefaultAvatar(String defaultAvatar)
    {
        this.defaultAvatar=defaultAvatar;
    }

    public String getDefaultAvatar()
    {
        return defaultAvatar;
    }

}
