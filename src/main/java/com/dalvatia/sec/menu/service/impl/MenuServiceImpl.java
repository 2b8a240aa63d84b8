/*
 * Service for menus and their functions. It reads through MenuDao and FunctionDao and maintains
 * the tables that map users, roles and orgs to menus and functions. Both repositories are looked
 * up by bean name in init, so init must run before any other method. Reads use derived queries or
 * native SQL joins over the mapping tables, then copy the entities into interface-typed lists.
 * Each save*Map call replaces an owner's whole mapping set by deleting and re-inserting rows,
 * while the delete*Map methods always throw. getCheckedMenusByPid and getFunctionByMenu build a
 * checkbox tree in which the current grants are marked as checked.
 */
package com.dalvatia.sec.menu.service.impl;

import com.dalvatia.core.base.vo.NodeVo;
import com.dalvatia.core.exception.BizException;
import com.dalvatia.core.menu.entity.Function;
import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.menu.service.MenuService;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.sec.common.BaseSecurityService;
import com.dalvatia.sec.menu.dao.FunctionDao;
import com.dalvatia.sec.menu.dao.MenuDao;
import com.dalvatia.sec.menu.entity.FunctionEntity;
import com.dalvatia.sec.menu.entity.MenuEntity;
import com.dalvatia.sec.utils.SecUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.transaction.Transactional;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.Assert;

public class MenuServiceImpl extends BaseSecurityService implements MenuService {

    /**
     * Both repositories stay null until init assigns them from getBeans().
     */
    private MenuDao dao;
    private FunctionDao funcDao;

    /**
     * Removes the menus through the repository's varargs delete. It always returns null, so the
     * result carries no information.
     */
    @Transactional
    public String delete(String... ids) {
        dao.delete(ids);

        return null;
    }

    /**
     * This and the four other delete*Map methods throw BizException unconditionally. A mapping can
     * only be removed by calling the matching save*Map with the remaining ids, because that call
     * replaces the whole set.
     */
    public void deleteOrgFunctionMap(String orgId, String... funcId) {
        throw new BizException("不支持此方法！请与管理员联系！");
    }

    public void deleteOrgMenuMap(String orgId, String... menuIds) {
        throw new BizException("不支持此方法！请与管理员联系！");
    }

    public void deleteRoleFunctionMap(String roleId, String... funcId) {
        throw new BizException("不支持此方法！请与管理员联系！");
    }

    public void deleteRoleMenuMap(String roleId, String... menuId) {
        throw new BizException("不支持此方法！请与管理员联系！");
    }

    public void deleteUserMenuMap(String userId, String... menuId) {
        throw new BizException("不支持此方法！请与管理员联系！");
    }

    public List<Menu> findAccordionMenus() {
       // Top-level accordion entries are the current user's authorized menus whose pid is "00".
       return findAuthedMenuByPid("00");
    }

    @Override
    public List<Menu> findAuthedMenuByPid(String pid) {
        // The current user is dereferenced with no null check, so this call needs an authenticated
        // context.
        User u=SecUtils.getCurrUser();
        StringBuilder sql=new StringBuilder();
        // A valid child of pid is returned if any one of three grants exists: direct to the user,
        // through a role the user holds, or through the user's org. EXISTS subqueries are used
        // instead of joins, so a menu granted in several ways still appears only once.
        sql.append("SELECT M.* FROM T_DALVATIA_MENU M WHERE M.VALID='Y' AND M.PID=:pid AND(");
        sql.append(" EXISTS(SELECT 1 FROM T_DALVATIA_USER_MENU UM WHERE UM.MID=M.ID AND UM.USERID=:userid)");
        sql.append(" OR EXISTS( SELECT 1 FROM T_DALVATIA_ROLE_MENU RM JOIN T_DALVATIA_ROLE_USER RU ON RM.RID=RU.RID WHERE RU.USERID=:userid AND RM.MID=M.ID)");
        sql.append(" OR EXISTS( SELECT 1 FROM T_DALVATIA_ORG_MENU OM JOIN T_DALVATIA_USER U ON OM.ORGID=U.ORG WHERE U.ID=:userid AND OM.MID=M.ID)");
        sql.append(") ORDER BY M.SORTNO ASC");
        Map<String,Object>params= new HashMap<>();
        // One map entry binds the three :userid placeholders in the query.
        params.put("userid",u.getId());
        params.put("pid",pid);
        List<MenuEntity>menus=dao.nativeQuery(sql.toString(),MenuEntity.class,params);
        // The rows are copied because List<MenuEntity> cannot be returned as List<Menu>; Java
        // generics are invariant even though MenuEntity implements Menu.
        List<Menu>ms=new ArrayList<>(menus.size());
        for(Menu m:menus){
            ms.add(m);
        }
        return ms;
    }

    public Function findFunction(String id) {
         // Spring Data's findOne returns null when no row has this id.
         return funcDao.findOne(id);
    }

    public List<Function> findFunctionByIds(String... id) {
        return funcDao.findByIdInOrderBySortnoAsc(id);
    }

    @Override
    public Menu findMenu(String id) {
        return dao.findOne(id);
    }

    public List<Menu> findMenuByIds(String... id) {
        return dao.findByIdInOrderBySortnoAsc(id);
    }
    @Override
    public List<Function> findValidFunctionByOrgId(String orgId) {
        Map<String,Object>params=new HashMap<>();
        params.put("orgid",orgId);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("select f.* from T_DALVATIA_FUNC f join T_DALVATIA_ORG_FUNC ofc on f.id=ofc.fid where ofc.orgid=:orgid");
        List<FunctionEntity> fes= funcDao.nativeQuery(sqlBuilder.toString(),FunctionEntity.class,params);
        List<Function>fs=new ArrayList<>(fes.size());
        for(FunctionEntity fe:fes){
            fs.add(fe);
        }
        return fs;
    }

    @Override
    public List<Function> findValidFunctionByRoleId(String roleId) {
        Map<String,Object>params=new HashMap<>();
        params.put("roleid",roleId);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("select f.* from T_DALVATIA_FUNC f join T_DALVATIA_ROLE_FUNC rfc on f.id=rfc.fid where rfc.rid=:roleid");
        List<FunctionEntity> fes= funcDao.nativeQuery(sqlBuilder.toString(),FunctionEntity.class,params);
        List<Function>fs=new ArrayList<>(fes.size());
        for(FunctionEntity fe:fes){
            fs.add(fe);
        }
        return fs;

    }

    @Override
    public List<Function> findValidFunctionByUserId(String userId) {
        Map<String,Object>params=new HashMap<>();
        params.put("userid",userId);
        List<FunctionEntity> fes= funcDao.nativeQuery("select f.* from T_DALVATIA_FUNC f join T_DALVATIA_USER_FUNC ufc on f.id=ufc.fid where ufc.userid=:userid",FunctionEntity.class,params);
        List<Function>fs=new ArrayList<>(fes.size());
        for(FunctionEntity fe:fes){
            fs.add(fe);
        }
        return fs;

    }

    /**
     * Returns the menus mapped to the org with no valid filter and no ordering. The role and user
     * variants below follow the same pattern over their own mapping tables.
     */
    public List<Menu> findValidMenuByOrgId(String orgId) {
        Map<String,Object>params=new HashMap<>();
        params.put("orgid",orgId);
        List<MenuEntity>mes= dao.nativeQuery("select m.* from T_DALVATIA_MENU m join T_DALVATIA_ORG_MENU om on m.id=om.mid where om.orgid=:orgid",MenuEntity.class,params);
        List<Menu>ms=new ArrayList<>(mes.size());
        for(MenuEntity me:mes){
            ms.add(me);
        }
        return ms;
    }

    @Override
    public List<Menu> findValidMenuByPid(String pid) {
        // Unlike the ByOrgId, ByRoleId and ByUserId lookups, this one filters on valid='Y' and
        // sorts by sortno, through the JPQL query on MenuDao.
        return dao.findValidMenusByPid(pid);
    }

    public List<Menu> findValidMenuByRoleId(String roleId) {
        Map<String,Object>params=new HashMap<>();
        params.put("roleid",roleId);
        List<MenuEntity>mes= dao.nativeQuery("select m.* from T_DALVATIA_MENU m join T_DALVATIA_ROLE_MENU rm on m.id=rm.mid where rm.rid=:roleid",MenuEntity.class,params);
        List<Menu>ms=new ArrayList<>(mes.size());
        for(MenuEntity me:mes){
            ms.add(me);
        }
        return ms;
    }

    public List<Menu> findValidMenuByUserId(String userid) {
        Map<String,Object>params=new HashMap<>();
        params.put("userid",userid);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("select m.* from T_DALVATIA_MENU m join T_DALVATIA_USER_MENU um on m.id=um.mid where um.userid=:userid");
        List<MenuEntity>mes= dao.nativeQuery(sqlBuilder.toString(),MenuEntity.class,params);
        List<Menu>ms=new ArrayList<>(mes.size());
        for(MenuEntity me:mes){
            ms.add(me);
        }
        return ms;
    }

    /**
     * Builds one level of tree nodes for the children of pid, recursing into non-leaf children
     * only when cascade is true. A menu is checked when authedMenus.contains(m) is true, so the
     * match depends on the Menu objects' equals. Example: branch A has a leaf child B. With
     * cascade, A is closed and has B as a child; B is open with an empty child list and a funcs
     * attribute. Without cascade, A is returned with no children set.
     */
    public List<NodeVo> getCheckedMenusByPid(String pid, Collection<Menu>authedMenus, Collection<Function>authedFuncs, boolean cascade) {
        List<NodeVo> menuVos=new ArrayList<>();
        // Menus come from coreMgr, inherited from BaseSecurityService, not from this class's own
        // dao.
        List<Menu>menus=this.coreMgr.findValidMenusByPid(pid);
        for(Menu m:menus){
            // Children that are not MenuEntity instances are skipped and never appear in the tree.
            if(m instanceof MenuEntity) {
                NodeVo mv = new NodeVo();
                mv.setId(m.getId());
                mv.setText(m.getName());
                mv.setParent(m.getPid());
                mv.setState("closed");
                if (authedMenus.contains(m)) {
                    mv.setChecked(true);
                } else {
                    mv.setChecked(false);
                }
                Map<String, String> attr = new HashMap<>();
                attr.put("url", m.getUrl());
                attr.put("leaf", String.valueOf(m.getLeaf()));
                attr.put("type", "menu");
                if (m.getLeaf()) {
                    // The attribute map holds only strings, so the function list is stored as JSON
                    // text.
                    attr.put("funcs", getFunctionByMenu(m.getId(), authedFuncs).toString());
                    mv.setState("open");
                    mv.setChildren(new ArrayList<>());
                } else if(cascade){
                    mv.setChildren(getCheckedMenusByPid(mv.getId(), authedMenus, authedFuncs, cascade));
                }
                mv.setAttributes(attr);
                menuVos.add(mv);
            }
        }
        return menuVos;
    }

    public JSONArray getFunctionByMenu(String mid, Collection<Function> authedFuncs) {
        // The predicate keeps functions whose menu id equals mid and whose valid column, read as a
        // string, is "Y". That string works because valid uses the yes_no mapping. Each match
        // becomes {id, name, checked}, and checked follows authedFuncs.contains. No sort is
        // applied to the results.
        Specification<FunctionEntity> spec=new Specification<FunctionEntity>() {
            @Override
            public Predicate toPredicate(Root<FunctionEntity> root,
                                         CriteriaQuery<?> query, CriteriaBuilder cb)
            {
                List<Predicate> list=new ArrayList<>();
                list.add(cb.equal(root.get("menu").get("id").as(String.class), mid));
                list.add(cb.equal(root.get("valid").as(String.class), "Y"));
                return  cb.and(list.toArray(new Predicate[0]));
            }
        };
        List<FunctionEntity>funcList= funcDao.findAll(spec);
        JSONArray arr=new JSONArray();
        for(FunctionEntity f:funcList){
            JSONObject jo=new JSONObject();
            jo.put("id", f.getId());
            jo.put("name", f.getName());
            if(authedFuncs.contains(f)){
                jo.put("checked",true);
            }else{
                jo.put("checked",false);
            }
            arr.add(jo);
        }
        return arr;
    }

    @Override
    public void init() {
        // The repositories are found by the bean names "menuDao" and "functionDao". The assertion
        // below checks only dao.
        dao=(MenuDao)getBeans().get("menuDao");
        funcDao=(FunctionDao)getBeans().get("functionDao");
        Assert.notNull(dao);
    }

    @Transactional
    public Menu save(Menu menu) {
        // A Menu that is not a MenuEntity is not persisted and null is returned. Callers should
        // use the returned instance, because the repository's save may hand back a different
        // object from the one passed in.
        if(menu instanceof  MenuEntity) {
            return dao.save((MenuEntity) menu);
        }else{
            return null;
        }
    }

    @Transactional
    public Function saveFunction(Function f) {
        if(f instanceof FunctionEntity)
            return funcDao.save((FunctionEntity)f);
        else
            return null;
    }

    @Transactional
    public void saveOrgFunctionMap(String orgid, String... funcIds) {
        Map<String,Object>params=new HashMap<>();
        params.put("orgid",orgid);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("delete from T_DALVATIA_ORG_FUNC where orgid=:orgid");
        dao.nativeUpdate(sqlBuilder.toString(),params);

        // Clearing the builder lets the same instance hold the insert statement after the delete.
        sqlBuilder.setLength(0);
        sqlBuilder.append("insert into T_DALVATIA_ORG_FUNC(orgid,fid)values(:orgid,:fid) ");
        for(String fid:funcIds){
            params.put("fid",fid);
            dao.nativeUpdate(sqlBuilder.toString(),params);
        }
    }

    @Transactional
    public void saveOrgMenuMap(String orgId, String... menuIds) {
        Map<String,Object>params=new HashMap<>();
        params.put("orgid",orgId);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("delete from T_DALVATIA_ORG_MENU where orgid=:orgid");
        dao.nativeUpdate(sqlBuilder.toString(),params);

        sqlBuilder.setLength(0);
        sqlBuilder.append("insert into T_DALVATIA_ORG_MENU(orgid,mid)values(:orgid,:mid) ");
        for(String mid:menuIds){
            params.put("mid",mid);
            dao.nativeUpdate(sqlBuilder.toString(),params);
        }
    }

    @Transactional
    public void saveRoleFunctionMap(String roleid, String... funcIds) {
        Map<String,Object>params=new HashMap<>();
        params.put("roleid",roleid);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("delete from T_DALVATIA_ROLE_FUNC where rid=:roleid");
        dao.nativeUpdate(sqlBuilder.toString(),params);

        sqlBuilder.setLength(0);
        sqlBuilder.append("insert into T_DALVATIA_ROLE_FUNC(rid,fid)values(:roleid,:fid) ");
        for(String fid:funcIds){
            params.put("fid",fid);
            dao.nativeUpdate(sqlBuilder.toString(),params);
        }
    }

    @Transactional
    public void saveRoleMenuMap(String roleid, String... menuIds) {
        Map<String,Object>params=new HashMap<>();
        params.put("roleid",roleid);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("delete from T_DALVATIA_ROLE_MENU where rid=:roleid");
        dao.nativeUpdate(sqlBuilder.toString(),params);

        sqlBuilder.setLength(0);
        sqlBuilder.append("insert into T_DALVATIA_ROLE_MENU(rid,mid)values(:roleid,:mid) ");
        for(String mid:menuIds){
            params.put("mid",mid);
            dao.nativeUpdate(sqlBuilder.toString(),params);
        }
    }

    @Transactional
    public void saveUserFunctionMap(String userid, String... funcIds) {
        Map<String,Object>params=new HashMap<>();
        params.put("userid",userid);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("delete from T_DALVATIA_USER_FUNC where userid=:userid");
        dao.nativeUpdate(sqlBuilder.toString(),params);

        sqlBuilder.setLength(0);
        sqlBuilder.append("insert into T_DALVATIA_USER_FUNC(userid,fid)values(:userid,:fid) ");
        for(String fid:funcIds){
            params.put("fid",fid);
            dao.nativeUpdate(sqlBuilder.toString(),params);
        }
    }

    @Transactional
    public void saveUserMenuMap(String userid, String... menuIds) {
        Map<String,Object>params=new HashMap<>();
        params.put("userid",userid);
        StringBuilder sqlBuilder=new StringBuilder();
        sqlBuilder.append("delete from T_DALVATIA_USER_MENU where userid=:userid");
        dao.nativeUpdate(sqlBuilder.toString(),params);

        sqlBuilder.setLength(0);
        sqlBuilder.append("insert into T_DALVATIA_USER_MENU(userid,mid)values(:userid,:mid) ");
        for(String mid:menuIds){
            params.put("mid",mid);
            dao.nativeUpdate(sqlBuilder.toString(),params);
        }
    }

    public Menu findMenuByCode(String code) {
        // Derived query on code; it returns null when no menu has that code.
        return dao.findByCode(code);
    }
}
