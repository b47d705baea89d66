/*
 * Caches app data in one local LiteOrm database: the launch ad, home page response, design filter
 * conditions, login and user records, designer list and HTML URL model. init must run once before
 * getInstance, which returns null until then. Single-record models are read back by the fixed id
 * 0, while the designer list is replaced as a whole on each non-empty save. Saving a user first
 * fills a missing userId from the stored login record.
 */
package com.daldaria.db;

import android.content.Context;
import android.text.TextUtils;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.daldaria.model.bean.DesignConditionModel;
import com.daldaria.model.bean.DesignerModel;
import com.daldaria.model.bean.HomePageResponseDto;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.model.bean.LaunchModel;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.model.bean.UserModel;
import com.daldaria.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

  private Context context;
  /**
   * Null until init runs, and never reset afterwards.
   */
  private static DBManager managerInstance;
  private final LiteOrm liteOrm;

  private DBManager(Context app) {
    context = app.getApplicationContext();

    // Version 1 with no upgrade listener, so a schema change has no migration hook here.
    DataBaseConfig config = new DataBaseConfig(app, "yige_app.db");
    config.debugged = false; //log打印sql
    config.dbVersion = 1; //数据库版本
    config.onUpdateListener = null; //数据库升级监听
    liteOrm = LiteOrm.newSingleInstance(config);
  }

  /**
   * 必须先调用初始化
   */
  public static void init(Context app) {
    // Only the first call builds the instance; later calls with another context are ignored.
    if (managerInstance == null) {
      managerInstance = new DBManager(app.getApplicationContext());
    }
  }

  public synchronized static DBManager getInstance() {
    return managerInstance;
  }

  /**
   * 保存轮循广告
   */
  public void saveLaunchModel(LaunchModel model) {
    if (model != null) {
      liteOrm.save(model);
    }
  }

  /**
   * get 轮循广告
   */
  public LaunchModel queryLaunchModel() {
    // Reads the row with id 0, the fixed key that every single-record query in this class uses.
    return liteOrm.queryById(0, LaunchModel.class);
  }

  /**
   * 首页数据
   */
  public void saveHomePageResponse(HomePageResponseDto dto) {
    if (dto != null) {
      liteOrm.save(dto);
    }
  }

  /**
   * 首页数据
   */
  public HomePageResponseDto queryHomePageResponse() {
    return liteOrm.queryById(0, HomePageResponseDto.class);
  }

  /**
   * 找设计 条件查询 数据
   */
  public void saveDesignConditionModel(DesignConditionModel model) {
    if (model != null) {
      liteOrm.save(model);
    }
  }

  /**
   * 找设计 条件查询 数据
   */
  public DesignConditionModel queryDesignConditionModel() {
    return liteOrm.queryById(0, DesignConditionModel.class);
  }

  /**
   * 保存登录用户信息
   */
  public void saveLoginModel(LoginModel model) {
    if (model != null) {
      liteOrm.save(model);
    }
  }

  /**
   * 保存设计师列表，覆盖旧数据
   */
  public void saveDesignerModel(List<DesignerModel> models) {
    // A null or empty list leaves the stored designers untouched; otherwise all old rows are
    // deleted before the new list is saved, so the table holds only the latest list.
    if (!CollectionUtil.isBlank(models)) {
      long count = liteOrm.queryCount(DesignerModel.class);
      if (0 != count) {
        liteOrm.delete(DesignerModel.class);
      }
      liteOrm.save(models);
    }
  }

  /**
   * 获取上次设计师过滤器
   */
  public ArrayList<DesignerModel> queryDesignerModel() {
    return liteOrm.query(DesignerModel.class);
  }

  /**
   * 获取登录用户信息
   */
  public LoginModel queryLoginModel() {
    return liteOrm.queryById(0, LoginModel.class);
  }

  /**
   * 保存当前用户
   */
  public void saveUserModel(UserModel usermodel) {
    if (usermodel != null) {
      // Fills gaps from the stored login record before saving.
      usermodel = supplementUserModel(usermodel);
      liteOrm.save(usermodel);
    }
  }

  /**
   * 查询当前用户
   */
  public UserModel queryUserModel() {
    return liteOrm.queryById(0, UserModel.class);
  }

  /**
   * 删除用户信息，包含登录信息
   */
  public int deleteUserModel() {
    // Login rows are removed too, but the returned count comes only from the UserModel delete.
    liteOrm.delete(LoginModel.class);
    return liteOrm.delete(UserModel.class);
  }

  public HtmlUrlModel queryHtmlUrlModel() {
    return liteOrm.queryById(0, HtmlUrlModel.class);
  }

  public void saveHtmlUrlModel(HtmlUrlModel model) {
    if (model != null) {
      liteOrm.save(model);
    }
  }

  public void deleteHtmlUrlModel() {
    liteOrm.deleteAll(HtmlUrlModel.class);
  }

  /**
   * 补充user数据缺失
   */
  private UserModel supplementUserModel(UserModel userModel) {
    // With no stored login the user is saved unchanged; an existing userId is never overwritten,
    // only an empty one is filled.
    LoginModel loginModel = queryLoginModel();
    if (loginModel == null) {
      return userModel;
    }
    if (TextUtils.isEmpty(userModel.userId)) {
      userModel.userId = loginModel.userId;
    }
    return userModel;
  }


}
