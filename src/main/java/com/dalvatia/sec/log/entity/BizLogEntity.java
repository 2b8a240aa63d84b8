/*
 * JPA entity for one business log record, mapped to table T_DALVATIA_BIZ_LOG. Hibernate reads and
 * writes its state through the getters and setters, because the mapping annotations sit on getId
 * rather than on the fields. The id is generated on persist, and insertTime defaults to the moment
 * the object is built. Only two setters change their input: method is passed through
 * StringUtils.toLimitLength, and remark is stripped of whitespace before the same call.
 */
package com.dalvatia.sec.log.entity;

import com.dalvatia.sec.common.BaseEntity;
import com.dalvatia.util.StringUtils;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="T_DALVATIA_BIZ_LOG")
public class BizLogEntity extends BaseEntity<String>
{
    private static final long serialVersionUID = 2988511622248982196L;
    private String id;
    private String userid;
    private String logType;
    private String handlerType;
    private String ip;
    /**
     * A primitive long, so an entry that never calls setCost is stored as 0, not null.
     */
    private long cost;

    private String method;
    private String param;
    private String url;
    private String browser;
    private String os;
    private String remark;
    /**
     * Defaults to construction time, so a record saved without setInsertTime still gets a
     * timestamp; the setter overrides it.
     */
    private Date insertTime=new Date();

    public String getBrowser()
    {
        return browser;
    }

    public long getCost()
    {
        return cost;
    }

    public String getHandlerType()
    {
        return handlerType;
    }

    @Id
    @GenericGenerator(name = "systemUUID", strategy = "uuid")
    @GeneratedValue(generator = "systemUUID")
    public String getId()
    {
        return id;
    }


    public Date getInsertTime()
    {
        return insertTime;
    }

    public String getIp()
    {
        return ip;
    }

    public String getLogType()
    {
        return logType;
    }

    public String getMethod()
    {
        return method;
    }

    public String getOs()
    {
        return os;
    }

    public String getParam()
    {
        return param;
    }

    public String getRemark()
    {
        return remark;
    }

    public String getUrl()
    {
        return url;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setBrowser(String browser)
    {
        this.browser=browser;
    }

    public void setCost(long cost){
        this.cost=cost;
    }

    public void setHandlerType(String handlerType)
    {
        this.handlerType=handlerType;
    }

    public void setId(String id)
    {
        this.id=id;
    }

    public void setInsertTime(Date insertTime)
    {
        this.insertTime=insertTime;
    }

    public void setIp(String ip)
    {
        this.ip=ip;
    }

    public void setLogType(String logType)
    {
        this.logType=logType;
    }

    public void setMethod(String method)
    {
        // The value is run through StringUtils.toLimitLength with a limit of 250 before it is
        // kept.
        this.method= StringUtils.toLimitLength(method,250);
    }

    public void setOs(String os)
    {
        this.os=os;
    }

    public void setParam(String param)
    {
        this.param=param;
    }

    public void setRemark(String remark)
    {
        //清除所有空白字符
        if(remark!=null)
            remark=remark.replaceAll("\\s*|\t|\r|\n", "");
        // Whitespace is removed before the length limit is applied, so the 250 limit counts only
        // the remaining characters. For example, "a b\tc" is stored as "abc". The null check
        // guards replaceAll, which cannot be called on null; a null remark goes straight to
        // toLimitLength.
        this.remark=StringUtils.toLimitLength(remark,250);
    }

    public void setUrl(String url)
    {
        this.url=url;
    }

    public void setUserid(String userid)
    {
        this.userid=userid;
    }
    
}
