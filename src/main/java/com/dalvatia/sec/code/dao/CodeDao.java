/*
 * Spring Data repository for code entries that point to a parent through either pid or pcode. JPQL
 * and derived queries read one code or a parent's children, and two bulk statements delete or
 * re-flag every row under a parent.
 */
package com.dalvatia.sec.code.dao;

import com.dalvatia.core.code.entity.Code;
import com.dalvatia.sec.code.entity.CodeEntity;
import com.dalvatia.sec.common.SecRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface CodeDao extends SecRepository<CodeEntity, String> {

	/**
	 * Bulk JPQL delete of every row whose pid or pcode equals the argument. It bypasses the
	 * persistence context, so entities already loaded stay stale, and it must run inside a
	 * transaction.
	 */
	@Modifying
	@Query("delete from  CodeEntity a where a.pid=?1 or a.pcode=?1")
	void clearByParent(String parent);

	/**
	 * Only rows with valid='Y' count; if more than one matches, the single-result query fails
	 * rather than picking one.
	 */
	@Query("SELECT m FROM CodeEntity m  WHERE m.code =?1 and m.valid='Y' ")
	Code findByCode(String code);

	@Query("SELECT m FROM CodeEntity m  WHERE m.code =?1 and m.pcode=?2 and m.valid='Y' ")
	Code findByCode(String code, String pcode);
	
	@Query("SELECT m FROM CodeEntity m  WHERE m.pcode=?1 and m.valid='Y' order by sortno asc")
	List<Code> findByPcode(String pcode);

	/**
	 * Derived paged query: unlike the annotated list form, it does not filter on valid or sort by
	 * sortno.
	 */
	Page<Code> findByPcode(String pcode, Pageable pageable);

	/**
	 * Derived query returning every child of the pid, valid or not, in no fixed order.
	 */
	List<Code> findByPid(String pid);

	Page<Code> findByPid(String pid, Pageable pageable);

	@Query("SELECT m FROM CodeEntity m  WHERE m.pid =?1 and m.valid='Y' order by m.sortno asc")
	List<Code> findValidCodesByPid(String pid);

	@Query("SELECT m FROM CodeEntity m  WHERE m.pcode =?1 and m.remark=?2 and m.valid='Y' order by m.sortno asc")
	List<Code> findByPcodeAndRemark(String pcode,String remark);

	@Modifying
	@Query("update CodeEntity a set a.valid = ?1 where a.pid=?2 or a.pcode=?2")
	void updateValidByParent(Boolean valid, String parent);
}
