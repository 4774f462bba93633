/*
 * Wraps the server functions for followed ("attention") applicants: paging through the followed
 * list, checking whether one applicant is followed, following and unfollowing. Each method first
 * points the inherited request URL at a named server function with useUrl, sends its parameters
 * through the base class, and reads the reply. isAttended, payAttentionTo and cancelAttentionTo
 * call restoreDefaultUrl only after execute returns without throwing. Entities come from
 * createEntityInstance and are filled by the ApplicantParser returned by getParser.
 */
package com.prisarel.patent.dataaccess;

import com.welravio.framework.BusinessException;
import com.welravio.framework.base.Utils;
import com.welravio.framework.dataaccess.Parameter;
import com.welravio.framework.dataaccess.ServerDataAccess;
import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.data.Applicant;
import com.prisarel.patent.parser.ApplicantParser;

import java.util.ArrayList;

public class ApplicantDataAccess extends ServerDataAccess<Applicant> {

  /**
   * Server function names, each turned into a full URL by Utils.getServerFunctionUrl just before
   * its request.
   */
  private static final String GET_ATTENTION_FUNCTION_NAME = "attentionToApplicants";

  private static final String IS_ATTENDED_FUNCTION_NAME = "applicantIsAttention";

  private static final String PAY_ATTENTION_FUNCTION_NAME = "payAttentionToApplicant";

  private static final String CANCEL_ATTENTION_FUNCTION_NAME = "cancelAttentionToApplicant";

  /**
   * 获得申请人实例
   */
  @Override
  public Applicant createEntityInstance() {
    return new Applicant();
  }

  /**
   * 获得申请人解析器
   */
  @Override
  public XmlParser<Applicant> getParser() {
    return new ApplicantParser();
  }

  /**
   * 获得关注的申请人总数，及获得关注申请人列表
   * 
   * @param from 查询申请人的开始索引
   * @param to 查询申请人的结束索引
   * @param applicants 保存查询到的申请人集合
   * @return 关注的申请人总数
   * @throws Exception
   */
  public int getApplicants(int from, int to, ArrayList<Applicant> applicants) throws Exception {
    useUrl(Utils.getServerFunctionUrl(GET_ATTENTION_FUNCTION_NAME));
    ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    parameters.add(new Parameter("from", String.valueOf(from)));
    parameters.add(new Parameter("to", String.valueOf(to)));
    // load posts from and to, adds the parsed applicants to the caller's list, and its int result
    // is returned as the followed total.
    return this.load(parameters, applicants);
  }


  /**
   * 判断是否关注指定的申请人
   * 
   * @param applicant 申请人
   * @return 已经关注返回true，否则返回false
   * @throws BusinessException
   * @throws Exception
   */
  public boolean isAttended(String applicant) throws Exception {
    useUrl(Utils.getServerFunctionUrl(IS_ATTENDED_FUNCTION_NAME));
    ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    parameters.add(new Parameter("applicant", applicant));
    // Collects the raw reply text that execute writes.
    StringBuilder stringBuilder = new StringBuilder();
    try {
      this.execute(parameters, stringBuilder);
    } catch (BusinessException ex) {
      throw ex;
    }
    restoreDefaultUrl();
    // The reply is read as "key:flag", and only the first character after the first colon counts:
    // "x:1" gives true, "x:0" gives false. A reply with no colon, or with nothing after it ("x:"
    // splits to one element), throws BusinessException(2).
    String[] array = stringBuilder.toString().split(":");
    if (array.length < 2) {
      throw new BusinessException(2);
    }
    return array[1].charAt(0) == '1';
  }

  /**
   * 关注申请人
   * 
   * @param applicant 申请人
   * @return 关注成功返回true，否则返回false
   * @throws BusinessException
   * @throws Exception
   */
  public boolean payAttentionTo(String applicant) throws Exception {
    useUrl(Utils.getServerFunctionUrl(PAY_ATTENTION_FUNCTION_NAME));
    ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    parameters.add(new Parameter("applicant", applicant));
    try {
      this.execute(parameters);
    } catch (BusinessException ex) {
      throw ex;
    }
    restoreDefaultUrl();
    // Failure is reported only by an exception from execute, so any normal return is true.
    return true;
  }

  /**
   * 取消关注申请人
   * 
   * @param applicant 申请人
   * @return 取消关注成功返回true，否则返回false
   * @throws BusinessException
   * @throws Exception
   */
  public boolean cancelAttentionTo(String applicant) throws Exception {
    useUrl(Utils.getServerFunctionUrl(CANCEL_ATTENTION_FUNCTION_NAME));
    ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    parameters.add(new Parameter("applicant", applicant));

    try {
      this.execute(parameters);
    } catch (BusinessException ex) {
      throw ex;
    }
    restoreDefaultUrl();
    // As with payAttentionTo, true means only that execute did not throw.
    return true;
  }

  @Override
  protected String defaultUrl() {
    // Every public method here selects its own endpoint with useUrl before sending.
    return "";
  }
}
