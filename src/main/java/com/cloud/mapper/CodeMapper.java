package com.cloud.mapper;

import com.cloud.model.Code;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Codes are looked up by the code string itself through selectCode, not by a numeric id.
 */
public interface CodeMapper{

    /**
     * 新增code（单条）
     * @param code
     * @return
     */
    public int insertCode(Code code);

    /**
     * 新增code（批量）
     * @param codes
     * @return
     */
    public int insertCodes(List<Code> codes);


    /**
     * 根据code 查询数据
     * @param code
     * @return
     */
    public Code selectCode(String code);

    /**
     * 查询验证码列表
     * @param code
     * @return
     */
    public List<Code> selectCodeList(Code code);
    /**
     * Update takes the whole Code object; which row it matches is decided by the mapped statement.
     */
    public int updateCode(Code code);

    /**
     * 查询代理验证码信息
     * @param code
     * @return
     */
    public List<Code> selectDelegateCodeList(Code code);

    public int deleteCodeByIds(@Param("ids") String[] ids, @Param("delegateId") Long delegateId);
}
