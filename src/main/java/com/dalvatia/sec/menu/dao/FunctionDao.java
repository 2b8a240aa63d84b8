/*
 * Repository for function entities, with a derived query that returns the functions with the given
 * ids, sorted by sortno ascending.
 */
package com.dalvatia.sec.menu.dao;

import com.dalvatia.core.menu.entity.Function;
import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.menu.entity.FunctionEntity;

import java.util.List;

public interface FunctionDao extends SecRepository<FunctionEntity,String>
{
    List<Function> findByIdInOrderBySortnoAsc(String... ids);
}
