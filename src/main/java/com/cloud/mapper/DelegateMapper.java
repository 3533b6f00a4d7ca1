package com.cloud.mapper;

import com.cloud.model.Delegate;
import com.cloud.model.DelegateBillDetails;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DelegateMapper {

    /**
     * 根据id查询代理信息
     *
     * @param id
     * @return
     */
    public Delegate selectImDelegateById(Long id);

    /**
     * 查询代理统计信息
     * @param delegateId
     * @return
     */
    public Delegate selectDelegateStatistics(Long delegateId);

    /**
     * 查询代理 最大域名账号
     *
     * @param delegateId
     * @return 充值的总帐号数量
     */
    public Integer selectMaxCodeNumber(Long delegateId);
    /**
     * This returns a boxed Integer, which can come back null when nothing matches, so check it
     * before unboxing.
     */
    public Integer selectMaxPlatformNumber(Long delegateId);

    /**
     * 添加代理
     *
     * @param delegate
     * @return
     */
    public int insertImDelegate(Delegate delegate);

    /**
     * 添加代理账单
     *
     * @param id
     * @param number
     * @return
     */
    public int updateDelegateBill(@Param("id") Long id, @Param("number") Integer number);

    /**
     * 记录代理充值账单
     *
     * @param delegateBillDetails
     * @return
     */
    public int addDelegateBillDetails(DelegateBillDetails delegateBillDetails);

    /**
     * 根据代理id查询充值订单信息
     *
     * @param id
     * @return
     */
    public List<DelegateBillDetails> selectDelegateBillDetails(Long id);

    /**
     * 修改代理密码
     *
     * @param delegate
     * @return
     */
    public int updatePassword(Delegate delegate);

}
