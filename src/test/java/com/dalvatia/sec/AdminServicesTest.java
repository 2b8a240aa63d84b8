/*
 * Exercises the menu, role, user, org, code-table and data-permission services of the Spring
 * context built from applicationContext.xml. Tests save entities through small helpers that call
 * the same services under test, then feed the returned ids into finders, grant maps and deletes.
 * The four services reached through CoreMgr are fetched again before each test, while CodeService,
 * DataPermService and RoleDao are injected directly. The codes helper turns any returned
 * collection into an ordered list of codes or user names, so content and sort order can be
 * compared with plain lists.
 */
package com.dalvatia.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvatia.core.base.vo.NodeVo;
import com.dalvatia.core.code.service.CodeService;
import com.dalvatia.core.data.service.DataPermService;
import com.dalvatia.core.exception.BizException;
import com.dalvatia.core.menu.entity.Function;
import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.menu.service.MenuService;
import com.dalvatia.core.org.service.OrgService;
import com.dalvatia.core.role.service.RoleService;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.core.user.service.UserService;
import com.dalvatia.sec.code.entity.CodeEntity;
import com.dalvatia.sec.data.entity.DataPermEntity;
import com.dalvatia.sec.menu.entity.FunctionEntity;
import com.dalvatia.sec.menu.entity.MenuEntity;
import com.dalvatia.sec.org.entity.OrgEntity;
import com.dalvatia.sec.role.dao.RoleDao;
import com.dalvatia.sec.role.entity.RoleEntity;
import com.dalvatia.sec.support.impl.CoreMgrImpl;
import com.dalvatia.sec.user.entity.UserEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

// The admin services as CoreMgr and the context hand them out, on data saved through them
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class AdminServicesTest {

	@Autowired
	private CoreMgr coreMgr;
	@Autowired
	private SecurityManager securityManager;
	@Autowired
	private CodeService codeService;
	@Autowired
	private DataPermService dataPermService;
	@Autowired
	private RoleDao roleDao;
	/**
	 * Filled by services() before every test from CoreMgr rather than injected, so the tests use
	 * whatever implementations CoreMgr hands out.
	 */
	private MenuService menus;
	private RoleService roles;
	private UserService users;
	private OrgService orgs;

	@Before
	public void services() {
		menus = coreMgr.getMenuService();
		roles = coreMgr.getRoleService();
		users = coreMgr.getUserService();
		orgs = coreMgr.getOrgService();
	}

	/**
	 * Name is set to the code. The returned entity's id is what grant maps and child menus (as
	 * pid) refer to. sortno fixes the order the finders are expected to return, and a menu saved
	 * with valid=false is expected to be left out of the valid and authed lookups.
	 */
	private MenuEntity menu(String code, String pid, int sortno, boolean leaf, boolean valid) {
		MenuEntity menu = new MenuEntity();
		menu.setCode(code);
		menu.setName(code);
		menu.setPid(pid);
		menu.setSortno(sortno);
		menu.setLeaf(leaf);
		menu.setValid(valid);
		return (MenuEntity) menus.save(menu);
	}

	/**
	 * Only the saved function's id is returned, since findFunction and the function grant maps
	 * take ids.
	 */
	private String func(Menu menu, String code, boolean valid) {
		FunctionEntity func = new FunctionEntity();
		func.setCode(code);
		func.setName(code);
		func.setMenu(menu);
		func.setValid(valid);
		return ((FunctionEntity) menus.saveFunction(func)).getId();
	}

	private OrgEntity org(String code, String pid, boolean valid) {
		OrgEntity org = new OrgEntity();
		org.setCode(code);
		org.setPid(pid);
		org.setValid(valid);
		return (OrgEntity) orgs.save(org);
	}

	/**
	 * orgid may be null, as in permittedMenus.
	 */
	private RoleEntity role(String code, String orgid, boolean valid) {
		RoleEntity role = new RoleEntity();
		role.setCode(code);
		role.setOrgid(orgid);
		role.setValid(valid);
		return (RoleEntity) roles.save(role);
	}

	/**
	 * Users are always saved as valid, so any filtering seen in the tests comes from roles or
	 * orgs.
	 */
	private UserEntity user(String uname, String org) {
		UserEntity user = new UserEntity();
		user.setUname(uname);
		user.setOrg(org);
		user.setValid(true);
		return (UserEntity) users.save(user);
	}

	/**
	 * Types are tested in the order Menu, Function, RoleEntity, OrgEntity, CodeEntity. Anything
	 * else is cast to User and yields its uname, so an element of another type throws
	 * ClassCastException. Input order is kept, which lets tests assert sort order.
	 */
	private static List<String> codes(Collection<?> items) {
		List<String> codes = new ArrayList<String>();
		for (Object item : items) {
			codes.add(item instanceof Menu ? ((Menu) item).getCode() : item instanceof Function ? ((Function) item).getCode()
					: item instanceof RoleEntity ? ((RoleEntity) item).getCode() : item instanceof OrgEntity ? ((OrgEntity) item).getCode()
					: item instanceof CodeEntity ? ((CodeEntity) item).getCode() : ((User) item).getUname());
		}
		return codes;
	}

	@Test
	public void permittedMenus() throws Exception {
		// The user sits in a new valid org PM and holds role pm. Under pid 00 one menu is granted
		// by each of user, role and org, one invalid menu is granted to the user, and one valid
		// menu is granted to nobody.
		UserEntity u = user("menuUser", org("PM", "0", true).getId());
		RoleEntity r = role("pm", null, true);
		users.saveUserRoles(u.getId(), new String[] { r.getId() });
		menus.saveUserMenuMap(u.getId(), menu("direct", "00", 2, true, true).getId(), menu("invalid", "00", 0, true, false).getId());
		menus.saveRoleMenuMap(r.getId(), menu("byRole", "00", 1, true, true).getId());
		menus.saveOrgMenuMap(u.getOrg(), menu("byOrg", "00", 3, true, true).getId());
		menu("notGranted", "00", 0, true, true);
		// The principal is the UserEntity itself under the realm name securityRealm, so calls run
		// through execute() see it as the current user without going through a login.
		Subject subject = new Subject.Builder(securityManager).principals(new SimplePrincipalCollection(u, "securityRealm")).buildSubject();
		// The expected order follows sortno: byRole 1, direct 2, byOrg 3. Both invalid and
		// notGranted (sortno 0) are absent, so the lookup joins user, role and org grants, drops
		// invalid menus and sorts by sortno.
		List<String> expected = Arrays.asList("byRole", "direct", "byOrg");
		// Three entry points, CoreMgrImpl, MenuService by pid and the accordion menus, are
		// expected to return the same list for this user.
		assertEquals(expected, codes(subject.execute(() -> ((CoreMgrImpl) coreMgr).findPermittedMenusByPid("00"))));
		assertEquals(expected, codes(subject.execute(() -> menus.findAuthedMenuByPid("00"))));
		assertEquals(expected, codes(subject.execute(() -> menus.findAccordionMenus())));
	}

	@Test
	public void checkedMenuTree() {
		// node hangs under root pid T and has two leaves. The leaf carries three functions:
		// granted is authorized, open is valid but not authorized, and off is invalid.
		MenuEntity node = menu("node", "T", 1, false, true);
		MenuEntity leaf = menu("leaf", node.getId(), 1, true, true);
		menu("other", node.getId(), 2, true, true);
		String granted = func(leaf, "granted", true);
		func(leaf, "open", true);
		func(leaf, "off", false);
		List<Menu> authedMenus = Collections.singletonList(menus.findMenu(leaf.getId()));
		List<Function> authedFuncs = Collections.singletonList(menus.findFunction(granted));

		// With cascade true, node comes back with its children. Node is not itself in authedMenus,
		// so it is unchecked and closed; the authorized leaf is checked and open.
		List<NodeVo> tree = menus.getCheckedMenusByPid("T", authedMenus, authedFuncs, true);
		assertEquals(1, tree.size());
		assertFalse(tree.get(0).isChecked());
		assertEquals("closed", tree.get(0).getState());
		NodeVo checked = tree.get(0).getChildren().get(0);
		assertTrue(checked.isChecked());
		assertEquals("open", checked.getState());
		// funcs is a JSON string listing the leaf's valid functions, each flagged checked when it
		// appears in authedFuncs. The invalid function does not appear at all.
		String funcs = checked.getAttributes().get("funcs");
		assertTrue(funcs, funcs.contains("\"name\":\"granted\",\"checked\":true") && funcs.contains("\"name\":\"open\",\"checked\":false"));
		assertFalse(funcs, funcs.contains("off"));
		assertFalse(tree.get(0).getChildren().get(1).isChecked());
		// With cascade false the child level is not built, so getChildren() stays null.
		assertNull("no cascade", menus.getCheckedMenusByPid("T", authedMenus, authedFuncs, false).get(0).getChildren());
	}

	@Test
	public void menusAndFunctions() {
		// The ids are passed as a then b. The sortno values (b 1, a 2, invalid c 3) drive the
		// b-before-a order below, and c is left out of the valid listing by pid.
		MenuEntity parent = menu("parent", "00", 0, false, true);
		MenuEntity a = menu("a", parent.getId(), 2, true, true);
		MenuEntity b = menu("b", parent.getId(), 1, true, true);
		menu("c", parent.getId(), 3, true, false);
		assertEquals("a", menus.findMenu(a.getId()).getCode());
		assertEquals("a", menus.findMenuByCode("a").getCode());
		// Results come back in sortno order, not in the order the ids were passed.
		assertEquals(Arrays.asList("b", "a"), codes(menus.findMenuByIds(a.getId(), b.getId())));
		assertEquals(Arrays.asList("b", "a"), codes(menus.findValidMenuByPid(parent.getId())));
		String fa = func(a, "fa", true);
		String fb = func(b, "fb", true);
		assertEquals(a.getId(), menus.findFunction(fa).getMenu().getId());
		assertEquals(2, menus.findFunctionByIds(fa, fb).size());

		// Grant maps take plain keys; u, r and o are not saved users, roles or orgs, so no such
		// check is made on save.
		menus.saveUserMenuMap("u", a.getId());
		menus.saveRoleMenuMap("r", a.getId(), b.getId());
		menus.saveOrgMenuMap("o", b.getId());
		menus.saveUserFunctionMap("u", fa, fb);
		menus.saveRoleFunctionMap("r", fb);
		menus.saveOrgFunctionMap("o", fa);
		// The second grant for o replaces the first rather than adding to it, so only fb remains
		// for o.
		menus.saveOrgFunctionMap("o", fb);
		assertEquals(Arrays.asList("a"), codes(menus.findValidMenuByUserId("u")));
		assertEquals(2, menus.findValidMenuByRoleId("r").size());
		assertEquals(Arrays.asList("b"), codes(menus.findValidMenuByOrgId("o")));
		assertEquals(2, menus.findValidFunctionByUserId("u").size());
		assertEquals(Arrays.asList("fb"), codes(menus.findValidFunctionByRoleId("r")));
		assertEquals("a grant replaces the earlier one", Arrays.asList("fb"), codes(menus.findValidFunctionByOrgId("o")));
		// The catch takes RuntimeException. The AssertionError thrown by fail() is not one, so a
		// call that returns normally still fails the test.
		try {
			// The role id stays r; the second menu id is 33 copies of x and is expected to be
			// refused.
			menus.saveRoleMenuMap("r", b.getId(), new String(new char[33]).replace('\0', 'x'));
			fail("an id longer than the column is refused");
		} catch (RuntimeException expected) {
		}
		// The two menus granted to r earlier are still there after the refused call, so the failed
		// save left the previous map in place.
		assertEquals("a failed grant keeps the earlier one", 2, menus.findValidMenuByRoleId("r").size());

		// Each delete-map method is expected to throw BizException. fail() throws AssertionError,
		// which this catch does not take, so any method that returns normally fails the test.
		for (Runnable delete : new Runnable[] { () -> menus.deleteOrgFunctionMap("o", fb), () -> menus.deleteOrgMenuMap("o"),
				() -> menus.deleteRoleFunctionMap("r"), () -> menus.deleteRoleMenuMap("r"), () -> menus.deleteUserMenuMap("u") }) {
			try {
				delete.run();
				fail("delete maps are not supported");
			} catch (BizException expected) {
			}
		}
		// Deleting the menu makes findMenu return null rather than throw.
		menus.delete(b.getId());
		assertNull(menus.findMenu(b.getId()));
	}

	@Test
	public void roles() {
		// Both orgs have pid 0, so any relation between A1 and A1B2 comes only from their codes.
		// The parent and sub org-code lookups below rely on that.
		OrgEntity top = org("A1", "0", true);
		OrgEntity sub = org("A1B2", "0", true);
		// Role code rc exists in both orgs. There is also an invalid off in A1 and an unrelated
		// other in A1B2.
		RoleEntity r1 = role("rc", top.getId(), true);
		RoleEntity r2 = role("rc", sub.getId(), true);
		role("off", top.getId(), false);
		role("other", sub.getId(), true);
		assertEquals("rc", roles.findById(r1.getId()).getCode());
		assertEquals(2, roles.findByCode("rc").size());
		// The invalid role off in A1 is not returned, only rc.
		assertEquals(Arrays.asList("rc"), codes(roles.findByOrgid(top.getId())));
		// Matching is on org codes, not ids. An empty code list gives an empty result rather than
		// every role.
		assertEquals(Arrays.asList(r1), roles.findByCodeAndOrgCodeIn("rc", Arrays.asList("A1")));
		assertTrue(roles.findByCodeAndOrgCodeIn("rc", Collections.<String>emptyList()).isEmpty());
		assertEquals(Arrays.asList(r2), roles.findByCodeAndOrgIdIn("rc", Arrays.asList(sub.getId())));
		assertEquals(Arrays.asList(r1), roleDao.findValidByCodeAndOrgid("rc", top.getId()));
		assertTrue(roleDao.findValidByCodeAndOrgid("off", top.getId()).isEmpty());
		// Given A1, findByCodeAndPOrgCode returns the rc in A1B2, whose code extends A1. Given
		// A1B2, findByCodeAndSubOrgCode returns the rc in A1. Neither returns the role of the org
		// passed in.
		assertEquals(Arrays.asList(r2), roles.findByCodeAndPOrgCode("rc", "A1"));
		assertEquals(Arrays.asList(r1), roles.findByCodeAndSubOrgCode("rc", "A1B2"));
		assertEquals(2, roles.findByOrgCode("A1").size());

		// ru is a bare id; user-role links are stored without a saved user.
		users.saveUserRoles("ru", new String[] { r1.getId(), r2.getId() });
		assertEquals(2, roles.findByUserid("ru").size());
		MenuEntity m = menu("rm", "R", 0, true, true);
		menus.saveRoleMenuMap(r1.getId(), m.getId());
		assertEquals(Arrays.asList("rm"), codes(roles.findMenus(r1.getId())));
		roles.delete(r2.getId());
		assertNull(roles.findById(r2.getId()));
	}

	@Test
	public void users() {
		try {
			// The proxy implements User and every method returns null. It is not a UserEntity, and
			// save is expected to reject it with IllegalArgumentException.
			users.save((User) java.lang.reflect.Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class }, (p, m, a) -> null));
			fail("only a UserEntity is saved");
		} catch (IllegalArgumentException expected) {
		}
		UserEntity u1 = user("u1", "UO");
		UserEntity u2 = user("u2", "UO");
		user("u3", "other");
		assertEquals("u1", users.findByUname("u1").getUname());
		assertEquals("u1", users.findById(u1.getId()).getUname());
		assertEquals(2, users.findByOrg("UO").size());
		RoleEntity r = role("ur", "UO", true);
		RoleEntity s = role("us", "UO", true);
		// u1 gets ur and us, u2 gets us, then u1 loses us. The result is one user per role, so
		// deleteUserRoles removes only the listed link.
		users.saveUserRoles(u1.getId(), new String[] { r.getId(), s.getId() });
		users.saveUserRoles(u2.getId(), new String[] { s.getId() });
		users.deleteUserRoles(u1.getId(), new String[] { s.getId() });
		assertEquals(Arrays.asList("u1"), codes(users.findByRole(r.getId())));
		assertEquals(Arrays.asList("u2"), codes(users.findByRole(s.getId())));
		// The lookup is given the ids of r and s. Within UO both users match; in org other none
		// do.
		assertEquals(2, users.findByOrgAndRoleCode("UO", Arrays.asList(r.getId(), s.getId())).size());
		assertTrue(users.findByOrgAndRoleCode("other", Arrays.asList(r.getId(), s.getId())).isEmpty());
		users.delete(u2.getId());
		assertNull(users.findById(u2.getId()));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void orgs() {
		// Three orgs sit under pid X, one of them the invalid X1Y. X1Y2Z3 sits under Y, and all
		// codes start with X1.
		OrgEntity a = org("X1", "X", true);
		org("X1Y2", "X", true);
		org("X1Y", "X", false);
		org("X1Y2Z3", "Y", true);
		assertEquals("X1", orgs.findOne(a.getId()).getCode());
		assertEquals(Arrays.asList("X1"), codes(orgs.findByCode("X1")));
		// The like pattern matches all four orgs, invalid and under any pid.
		assertEquals(4, orgs.findByCodeLike("X1%").size());
		// Page 0 of size 2 over the children of X: the total of 3 counts the invalid X1Y, while
		// the page holds 2.
		Page<OrgEntity> page = (Page<OrgEntity>) orgs.findByPid("X", new PageRequest(0, 2));
		assertEquals(3, page.getTotalElements());
		assertEquals(2, page.getContent().size());
		assertEquals(2, orgs.findValidOrgsByPid("X").size());
		// X1Y is also a prefix of X1Y2Z3 but invalid, so only X1 and X1Y2 remain. The list is
		// sorted first because the service's order is not asserted.
		List<String> inside = codes(orgs.findBySubCode("X1Y2Z3"));
		Collections.sort(inside);
		assertEquals("valid orgs inside the code, not itself", Arrays.asList("X1", "X1Y2"), inside);
		orgs.delete(a.getId());
		assertNull(orgs.findOne(a.getId()));
	}

	/**
	 * pcode is the parent's code and pid the parent's id. Lookups below use either one, so both
	 * must be set.
	 */
	private CodeEntity code(String code, String pcode, String pid, String remark, int sortno, boolean valid) {
		CodeEntity entity = new CodeEntity();
		entity.setCode(code);
		entity.setPcode(pcode);
		entity.setPid(pid);
		entity.setRemark(remark);
		entity.setSortno(sortno);
		entity.setValid(valid);
		return (CodeEntity) codeService.save(entity);
	}

	@Test
	public void codeTables() {
		// Parent sex has children f (sortno 2) and m (sortno 1) with remark r, plus the invalid x
		// (sortno 3) with no remark.
		CodeEntity sex = code("sex", null, "0", null, 0, true);
		code("f", "sex", sex.getId(), "r", 2, true);
		CodeEntity m = code("m", "sex", sex.getId(), "r", 1, true);
		code("x", "sex", sex.getId(), null, 3, false);
		assertEquals(sex, codeService.findOne(sex.getId()));
		assertEquals(sex, codeService.findByCode("sex"));
		assertEquals(m, codeService.findByCodeAndPcode("m", "sex"));
		// By parent code, only valid children come back, sorted by sortno. By pid, all three come
		// back including x.
		assertEquals(Arrays.asList("m", "f"), codes(codeService.findByPcode("sex")));
		assertEquals(3, codeService.findByPid(sex.getId()).size());
		assertEquals(Arrays.asList("m", "f"), codes(codeService.findValidCodesByPid(sex.getId())));
		assertEquals(Arrays.asList("m", "f"), codes(codeService.findByPcodeAndRemark("sex", "r")));
		// The parent is given by code here and by id two lines below. After invalidation by code,
		// findByPcode is empty; after revalidation by id, all three children, x included, are
		// valid.
		codeService.updateValidByParent(false, "sex");
		assertTrue(codeService.findByPcode("sex").isEmpty());
		codeService.updateValidByParent(true, sex.getId());
		assertEquals(3, codeService.findValidCodesByPid(sex.getId()).size());
		// Clearing by the parent code removes every child row, as the lookup by pid then shows.
		codeService.clearByParent("sex");
		assertTrue(codeService.findByPid(sex.getId()).isEmpty());
		codeService.delete(sex.getId());
		assertNull(codeService.findOne(sex.getId()));
	}

	/**
	 * Every permission is saved under business key order, so the lookups for invoice below find
	 * nothing.
	 */
	private DataPermEntity perm(String userId, String roleCode, String dataType, String oper) {
		DataPermEntity perm = new DataPermEntity();
		perm.setBusskey("order");
		perm.setUserId(userId);
		perm.setRoleCode(roleCode);
		perm.setDataType(dataType);
		perm.setOper(oper);
		return (DataPermEntity) dataPermService.save(perm);
	}

	@Test
	public void dataPermissions() {
		// Two grants go to user u and one goes to role boss.
		DataPermEntity read = perm("u", null, "own", "read");
		perm("u", null, "all", "write");
		perm(null, "boss", "all", "audit");
		// The user's opers are joined with a semicolon in no fixed order, so the test accepts both
		// orders.
		String opers = dataPermService.checkUserPermission("order", "u");
		assertTrue(opers, "read;write".equals(opers) || "write;read".equals(opers));
		assertEquals("audit", dataPermService.checkRolePermission("order", "boss"));
		// With no matching grant the result is null, not an empty string, both for an unknown user
		// and an unknown business key.
		assertNull(dataPermService.checkUserPermission("order", "nobody"));
		assertNull(dataPermService.checkRolePermission("invoice", "boss"));
		assertEquals(3, dataPermService.findByBusskey("order").size());
		// Data type all matches the user's write grant and the role's audit grant.
		assertEquals(2, dataPermService.findByBusskeyAndDataType("order", "all").size());
		assertEquals(2, dataPermService.findByBusskeyAndUserId("order", "u").size());
		assertEquals("read", dataPermService.findOne(read.getId()).getOper());
		dataPermService.delete(read.getId());
		assertNull(dataPermService.findOne(read.getId()));
	}
}
