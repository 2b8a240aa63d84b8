/*
 * Repository for scheduled-job records, keyed by String id, with no queries of its own.
 */
package com.dalvatia.sec.job.dao;

import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.job.entity.JobInfoEntity;

public interface JobInfoDao extends SecRepository<JobInfoEntity, String> {

}
