/*
 * Collects the code of one generated method as a flat list of blocks in the order they are added,
 * and nests them only when getBody runs. A block points to its enclosing condition by parentId; a
 * condition block also carries its own id and a frame whose placeholder receives its children's
 * text, so blocks may be added before or after their condition.
 */
package com.garnedor.speedcode.codegenerator.core.action;

import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 生成的方法：名称、参数、是否异步，以及按加入顺序排列的代码块和条件块
 * （条件块内放入 actionId 为其 id 的代码块和 parentId 为其 id 的条件块）
 * </p>
 */
public class Method {

    private String trigger;

    private final List<String> args = new ArrayList<>();

    private boolean async;

    private final List<Block> blocks = new ArrayList<>();

    /**
     * <p>
     * 功能描述：加入代码块
     * </p>
     *
     * @param actionId 所在条件块的 id，为 null 时在方法顶层
     * @param body     代码
     */
    public void addMethodBlock(String actionId, String body) {
        blocks.add(new Block(actionId, null, body));
    }

    /**
     * <p>
     * 功能描述：加入条件块
     * </p>
     *
     * @param id        条件 id
     * @param codeFrame 条件代码框（含 {@link ConditionUtil#BODY_PLACEHOLDER}）
     * @param parentId  所在条件块的 id，为 null 时在方法顶层
     */
    public void addConditionBlock(String id, String codeFrame, String parentId) {
        blocks.add(new Block(parentId, id, codeFrame));
    }

    /**
     * 方法体：各代码块依次相连，条件块内为其下的代码；所标条件不在本方法中的代码块（条件内动作的辅助方法）在方法顶层
     */
    public String getBody() {
        Set<String> conditionIds = new HashSet<>();
        blocks.stream().filter(block -> block.conditionId != null).forEach(block -> conditionIds.add(block.conditionId));
        return body(null, conditionIds);
    }

    private String body(String parentId, Set<String> conditionIds) {
        StringBuilder body = new StringBuilder();
        for (Block block : blocks) {
            // At top level a block is kept when its parentId names no condition in this method,
            // null included; inside a condition only an exact parentId match counts. Example: A
            // (parent null), condition c1, B (parent c1) and D (parent x) give A, then c1's frame
            // holding B, then D.
            boolean inParent = parentId == null ? !conditionIds.contains(block.parentId) : parentId.equals(block.parentId);
            // Blocks with null code are dropped, and so are empty plain blocks, but an empty
            // condition frame is still emitted.
            if (!inParent || block.code == null || (block.conditionId == null && block.code.isEmpty())) {
                continue;
            }
            if (body.length() > 0) {
                body.append('\n');
            }
            if (block.conditionId == null) {
                body.append(block.code);
            } else {
                // Recursion fills the placeholder with the condition's children; a condition with
                // none gets an empty string there.
                body.append(block.code.replace(ConditionUtil.BODY_PLACEHOLDER, body(block.conditionId, conditionIds)));
            }
        }
        return body.toString();
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public List<String> getArgs() {
        return args;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * 代码块：parentId 为所在条件块，conditionId 非空时为条件块
     */
    private static final class Block {

        private final String parentId;

        private final String conditionId;

        private final String code;

        private Block(String parentId, String conditionId, String code) {
            this.parentId = parentId;
            this.conditionId = conditionId;
            this.code = code;
        }
    }
}
