package com.cloud.mapper;

import com.cloud.model.Domain;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DomainMapper {

    /**
     * 添加工作域名
     *
     * @param tdoList
     * @return
     */
    public int insertDomain(List<Domain> tdoList);

    /**
     * 根据服务器名称查询
     *
     * @param serverName
     * @return
     */
    public Domain selectDomainServerName(String serverName);

    /**
     * 查询所有的工作列表
     *
     * @return
     */
    public List<Domain> selectDomainWorkList();

    /**
     * 根据标记md5下载服务器地址
     *
     * @param dictType
     * @param md5
     * @return
     */
    public String selectDictLabel(@Param("dictType") String dictType, @Param("dictValue") String md5);

    /**
     * 修改域名使用次数
     *
     * @param url
     * @return
     */
    public int updateDomainCount(String url);

    /**
     * 查询单个首页
     *
     * @return
     */
    public Domain selectOneIndexDomain();

    /**
     * 随机查询一条 动态链接域名
     *
     * @param domain
     * @param type
     * @return
     */
    public Domain selectOneDynamicDomain(@Param("domain") String domain, @Param("type") Integer type);

    /**
     * 查询首页域名 排除当前域名
     *
     * @param domain
     * @return
     */
    public Domain selectOneNotEQIndexDomain(String domain);

    /**
     * 查询首页域名 测试域名
     *
     * @return
     */
    public Domain selectTestOneIndexDomain();

    /**
     * 查询所有落地页节点
     *
     * @return
     */
    public List<Domain> selectOneLuoDiDomain();

    /**
     * 查询单个 Pare 域名
     *
     * @return
     */
    public Domain selectOnePareDomain();

    /**
     * 查询单个独立域名
     *
     * @return
     */
    public Domain selectOneDuLiDomain();

    /**
     * 修改域名
     *
     * @param record
     * @return
     */
    public int updateDomain(Domain record);
}
