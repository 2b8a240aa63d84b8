/*
 * Repository for menu entities. Spring Data derives the lookups by id list, by code and by parent
 * from the method names, and two explicit JPQL queries page a parent's children and list its valid
 * ones.
 */
package com.dalvatia.sec.menu.dao;

import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.menu.entity.MenuEntity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface MenuDao extends SecRepository<MenuEntity,String>
{
    List<Menu>findByIdInOrderBySortnoAsc(String... ids);
    Menu findByCode(String code);
    List<Menu>findByPidOrderBySortnoAsc(String pid);
    /**
     * Unlike findByPidOrderBySortnoAsc, this query has no ORDER BY, so the order of each page
     * comes only from the Pageable's sort.
     */
    @Query("select m from MenuEntity m where m.pid =?1")
    Page<Menu>findByPid(String pid, Pageable pageable);
    @Query("SELECT m from MenuEntity m  where m.pid =?1 and m.valid='Y' order by m.sortno asc")
    List<Menu>findValidMenusByPid(String pid);
}
