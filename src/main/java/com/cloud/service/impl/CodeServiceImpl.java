/*
 * Handles codes on top of CodeMapper. Most methods pass straight through to the mapper. createCode
 * reads the platform once for its prefix, builds the whole batch in memory and hands it to a
 * single insertCodes call.
 */
package com.cloud.service.impl;

import com.cloud.mapper.CodeMapper;
import com.cloud.mapper.PlatformMapper;
import com.cloud.model.AddCode;
import com.cloud.model.Code;
import com.cloud.model.Platform;
import com.cloud.model.Status;
import com.cloud.service.ICodeService;
import com.cloud.utils.RandomNum;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CodeServiceImpl implements ICodeService {
    @Resource
    private CodeMapper codeMapper;
    @Resource
    private PlatformMapper platformMapper;

    @Override
    public Code getCode(String code) {
        return codeMapper.selectCode(code);
    }

    @Override
    public List<Code> selectDelegateCodeList(Code code) {
        return codeMapper.selectDelegateCodeList(code);
    }

    @Override
    public int createCode(AddCode addCode) {
        // The platform must exist whenever number is above zero, because every code reads its
        // prefix.
        Platform platform = platformMapper.selectImPlatformById(addCode.getPlatformId());
        List<Code> codes = new ArrayList<>();
        // For example, prefix "pp" and number 3 give three codes, each "pp" followed by 8
        // lower-case letters, all with the given type, time, platform and delegate.
        for (int i = 0; i < addCode.getNumber(); i++) {
            Code code = new Code();
            code.setCode(platform.getCodePrefix() + RandomNum.randomxiaoxie(8));
            code.setType(addCode.getType());
            code.setTime(addCode.getTime());
            code.setPlatformId(addCode.getPlatformId());
            code.setDelegateId(addCode.getDelegateId());
            // Every new code starts in the NORMAL status, which CodeTest sees stored as 0.
            code.setStatus(Status.NORMAL.getValue());
            codes.add(code);
        }
        return codeMapper.insertCodes(codes);
    }

    @Override
    public int deleteCodeByIds(String ids, Long delegateId) {
        // For example, "4,7,9" becomes three ids. The delegate id goes along with them so that ids
        // belonging to another delegate in the list are left in place.
        return codeMapper.deleteCodeByIds(ids.split(","), delegateId);
    }

    @Override
    public int updateCode(Code code) {
        return codeMapper.updateCode(code);
    }
}
