package com.valvitec.dbservice;

import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.domainmodel.MTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Interface for databases
 */
public interface IDB {

    /**
     * get list counter(day) by token.
     *
     * @return List<MHistory>
     */
    public List<MHistory> getCounter(int token);

    /**
     * save counter[day] set to db
     */
    public boolean saveCounter(ArrayList<MCounter> counters, int token);

    /**
     * delect counter by token and datetime.
     *
     * @return true or false
     */
    public boolean delectCounter(Date createDate, int token);

    /**
     * get sleep list return List<MSleepDaily>
     * 获取的是一段时间的记录，并将数据封装到对象中
     */
    public List<MSleepDaily> getSleep(int token);

    /**
     * save sleep set to db
     */
    public boolean saveSleep(ArrayList<MSleepDetails> viewSleeps, int token);

    /**
     * delect sleep at one day by token and datetime.
     *
     * @return true or false
     */
    public boolean delectSleep(Date date, int token);

    /**
     * delect sleep between two days by token and datetime.
     */
    public boolean delectSleep(Date startDate, Date endDate, int token);

    /**
     * get all task
     */
    public List<MTask> getTask(int token);

    /**
     * save task to db
     */
    public boolean saveTask(MTask task, int token);

    /**
     * delect task by token and datetime.
     *
     * @return true or false
     */
    public boolean delectTask(Date createDate, int token);

}
