/*
 * Repository for business log rows keyed by String ids, adding nothing to SecRepository.
 */
package com.dalvatia.sec.log.dao;

import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.log.entity.BizLogEntity;

public interface BizLogDao extends SecRepository<BizLogEntity,String>{
}
