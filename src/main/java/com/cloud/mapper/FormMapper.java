package com.cloud.mapper;

import com.cloud.model.Form;
import com.cloud.model.FormConfig;

import java.util.List;

/**
 * Forms can be fetched by device id or by user id. Both return a single Form, so MyBatis throws if
 * such a query matches more than one row.
 */
public interface FormMapper {

    /**
     * 插入用户表单配置
     *
     * @param config
     * @return
     */
    public int insertFormConfig(FormConfig config);

    /**
     * 修改用户表单配置
     *
     * @param config
     * @return
     */
    public int updateFormConfig(FormConfig config);

    /**
     * 查询表单配置
     *
     * @param userId
     * @return
     */
    public FormConfig selectFormConfig(String userId);

    /**
     * 查表单列表 （用户的 或  员工的 ）
     *
     * @param form
     * @return
     */
    public List<Form> selectFormList(Form form);

    /**
     * 根据设备号查询表单
     *
     * @param deviceId
     * @return
     */
    public Form selectFormByDeviceId(String deviceId);

    /**
     * 根据用户查询表单
     *
     * @param userId
     * @return
     */
    public Form selectFormByUserId(String userId);

    /**
     * 新增表单
     *
     * @param form
     * @return
     */
    public int addForm(Form form);

    /**
     * 根据id删除表单信息
     *
     * @param id
     * @return
     */
    public int deleteForm(Integer id);

    /**
     * 修改表单信息
     *
     * @param form
     * @return
     */
    public int updateForm(Form form);
}
