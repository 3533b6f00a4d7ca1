package com.cloud.service;

import com.cloud.model.AddCode;
import com.cloud.model.Code;

import java.util.List;

/**
 * 卡密
 */
public interface ICodeService {

    /**
     * Null when no code matches, as with any single-row MyBatis select.
     */
    Code getCode(String code);

    List<Code> selectDelegateCodeList(Code code);

    /**
     * Inserts addCode.number codes, each the platform's code prefix and random lower-case letters.
     *
     * @return rows inserted
     */
    int createCode(AddCode addCode);

    /**
     * @param ids comma-separated ids; only the delegate's own codes among them are deleted
     */
    int deleteCodeByIds(String ids, Long delegateId);

    /**
     * Updates the non-null fields of the code with that id, and of that delegate when one is given.
     */
    int updateCode(Code code);
}
