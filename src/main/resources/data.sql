insert into t_dalvatia_org (id, code, pid, sortno, valid) values ('00', '00', null, 0, 'Y');
insert into t_dalvatia_user (id, uname, password, org, valid) values ('00', 'admin', 'admin', '00', 'Y');
