/*
 * Stand-in for the configuration database server: the console manager services (operational
 * configurations, their processes and working sets, menus, program definitions, tools, actions,
 * entities) over the H2 tables. Methods no job of the client calls throw UnsupportedOperationException.
 */
package stubs.configdb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

import cern.configdb.ccm.CcmMenuElement;
import cern.configdb.ccm.OsEnum;
import cern.configdb.ccm.TreeNode;
import cern.configdb.consman.MenuNode;
import cern.configdb.consman.MenuTool;
import cern.configdb.consman.OpConfig;
import cern.configdb.consman.OpConfigProcess;
import cern.configdb.consman.OpWorkSet;
import cern.configdb.consman.ProgDef;
import cern.configdb.service.CcmConfigService;
import cern.configdb.service.EntityService;
import cern.configdb.service.MenuService;
import cern.configdb.service.OpConfigService;
import cern.configdb.service.OperationalWorkingSetService;
import cern.configdb.service.ProgDefService;

class ConsoleServices extends ConfigdbData implements OpConfigService, OperationalWorkingSetService, ProgDefService,
        MenuService, EntityService, CcmConfigService {

    ConsoleServices(JdbcTemplate jdbc) {
        super(jdbc);
    }

    // --- OpConfigService

    @Override
    public String[] getOpConfigs() {
        return names("SELECT opconfig FROM op_configs ORDER BY opconfig");
    }

    @Override
    public OpConfig getOpConfig(String name) {
        OpConfig.OpConfigBuilder builder = first(rows(OpConfig.OpConfigBuilder.class, "SELECT opconfig AS op_config,"
                + " pls_machine, accelerator AS accelerator_name, description AS op_config_descrip, ref_impl, context_name"
                + " FROM op_configs WHERE opconfig = ?", name));
        if (builder == null) {
            return null;
        }
        List<OpConfigProcess> processes = new ArrayList<>();
        for (OpConfigProcess.OpConfigProcessBuilder process : rows(OpConfigProcess.OpConfigProcessBuilder.class,
                "SELECT opconfig, name, description FROM op_processes WHERE opconfig = ? ORDER BY name", name)) {
            OpConfigProcess bare = process.build();
            process.setWsets(getOperationalWorkingSet(name, bare.getName(), null));
            processes.add(process.build());
        }
        builder.setProcesses(processes);
        return builder.build();
    }

    /** Called with (operating system, operational configuration): the top menus, their submenus and programs. */
    @Override
    public List<MenuNode> getApplicMenus(String os, String opConfig) {
        Map<Integer, MenuNode> nodes = new HashMap<>();
        List<MenuNode> top = new ArrayList<>();
        for (Map<String, Object> row : jdbc.queryForList("SELECT menu_id, parent_id, text, item_id FROM menus"
                + " WHERE os = ? AND opconfig = ? ORDER BY menu_id", os, opConfig)) {
            Number itemId = (Number) row.get("ITEM_ID");
            MenuNode node = new MenuNode((String) row.get("TEXT"), itemId == null ? null : getProgDef(itemId.intValue()));
            nodes.put(((Number) row.get("MENU_ID")).intValue(), node);
            Number parentId = (Number) row.get("PARENT_ID");
            if (parentId == null) {
                top.add(node);
            } else {
                nodes.get(parentId.intValue()).addChild(node);
            }
        }
        return top;
    }

    // --- OperationalWorkingSetService

    /** Called with (operational configuration, process, working set), each null for any. */
    @Override
    public OpWorkSet[] getOperationalWorkingSet(String opConfig, String process, String workSetName) {
        StringBuilder sql = new StringBuilder("SELECT o.opconfig, o.process_name, o.wset_name AS wsetname,"
                + " w.wset_no AS wsetno, w.description AS wsetdescrip, o.save_flag, o.display_flag, o.control_flag,"
                + " o.log_flag FROM op_worksets o JOIN working_sets w ON w.wset_name = o.wset_name WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        and(sql, args, "o.opconfig = ?", opConfig);
        and(sql, args, "o.process_name = ?", process);
        and(sql, args, "o.wset_name = ?", workSetName);
        sql.append(" ORDER BY o.opconfig, o.process_name, o.wset_name");
        return rows(OpWorkSet.OpWorkSetBuilder.class, sql.toString(), args.toArray()).stream()
                .map(OpWorkSet.OpWorkSetBuilder::build).toArray(OpWorkSet[]::new);
    }

    // --- ProgDefService

    @Override
    public ProgDef getProgDef(int id) {
        return progDef("SELECT * FROM progdefs WHERE item_id = ?", id);
    }

    /** Called with (application name, label, arguments); null arguments match any. */
    @Override
    public ProgDef getProgDef(String applicName, String label, String arguments) {
        StringBuilder sql = new StringBuilder("SELECT * FROM progdefs WHERE applic_name = ? AND item_label = ?");
        List<Object> args = new ArrayList<>(List.of(applicName, label));
        and(sql, args, "arguments = ?", arguments);
        return progDef(sql + " ORDER BY item_id", args.toArray());
    }

    private ProgDef progDef(String sql, Object... args) {
        ProgDef.ProgDefBuilder builder = first(rows(ProgDef.ProgDefBuilder.class, sql, args));
        return builder == null ? null : builder.build();
    }

    /** Called with (operating system, application name). */
    @Override
    public String getOsCommand(String os, String applicName) {
        return first(jdbc.queryForList("SELECT command FROM os_commands WHERE os = ? AND applic_name = ?", String.class,
                os, applicName));
    }

    /** Called with (item id, operational configuration); returns the log entry number. */
    @Override
    public int logLaunch(int itemId, String opConfig) {
        int logNo = jdbc.queryForObject("SELECT launch_seq.NEXTVAL FROM DUAL", Integer.class);
        jdbc.update("INSERT INTO launch_log (log_no, item_id, opconfig) VALUES (?, ?, ?)", logNo, itemId, opConfig);
        return logNo;
    }

    /** Called with (operational configuration, menu name): the programs of that menu. */
    @Override
    public ProgDef[] getProgDefs(String opConfig, String menuName) {
        return rows(ProgDef.ProgDefBuilder.class, "SELECT p.* FROM menus m JOIN menus c ON c.parent_id = m.menu_id"
                + " JOIN progdefs p ON p.item_id = c.item_id WHERE m.opconfig = ? AND m.text = ? ORDER BY c.menu_id",
                opConfig, menuName).stream().map(ProgDef.ProgDefBuilder::build).toArray(ProgDef[]::new);
    }

    // --- MenuService

    /** Called with (tool name, operating system). */
    @Override
    public MenuTool getMenuTool(String toolName, String osName) {
        MenuTool.MenuToolBuilder builder = first(rows(MenuTool.MenuToolBuilder.class,
                "SELECT * FROM menu_tools WHERE toolname = ? AND osname = ?", toolName, osName));
        return builder == null ? null : builder.build();
    }

    @Override
    public String getAction(String actionName) {
        return first(jdbc.queryForList("SELECT action FROM menu_actions WHERE name = ?", String.class, actionName));
    }

    @Override
    public String[] getApplicationNames() {
        throw unsupported();
    }

    // --- EntityService

    @Override
    public String getEntity(String symbol) {
        return first(jdbc.queryForList("SELECT entity FROM entities WHERE symbol = ?", String.class, symbol));
    }

    // --- CcmConfigService

    @Override
    public TreeNode<CcmMenuElement> getMenuTree(OsEnum os, String childContext) {
        throw unsupported();
    }
}
