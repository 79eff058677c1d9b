/*
 * Checks that ExpressionAnalyser gives a ContainerBridgeModule rule a quick condition when its
 * compiled commands take the simple list forms (in, notIn, matches), and none for other shapes.
 * Rules are compiled by a parser set up with equals, contains, not-contains and regex operators
 * plus the array function. Quick answers are compared with the result of running the same commands
 * on a stack. The analyser remembers its answer for each rule key, so a second rule under the same
 * key gets the first answer.
 */
package com.bytedance.ruler.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.express.ExecutionEnv;
import com.bytedance.express.ExprContext;
import com.bytedance.express.RuntimeInfo;
import com.bytedance.express.command.Command;
import com.bytedance.express.condition.ContainsExpr;
import com.bytedance.express.condition.RegexExpr;
import com.bytedance.express.function.ArrayFunction;
import com.bytedance.express.operator.ContainsOperator;
import com.bytedance.express.operator.EqualOperator;
import com.bytedance.express.operator.NotContainsOperator;
import com.bytedance.express.operator.RegexOperator;
import com.bytedance.express.parser.ExprParser;
import com.bytedance.ruler.base.interfaces.Func;
import com.bytedance.ruler.model.ContainerBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class ExpressionAnalyserTest {

    /**
     * Only these four operators and the array function are known to the parser, so rules here are
     * limited to those forms.
     */
    private static List<Command> compile(String rule) {
        ExprParser parser = new ExprParser(new ExprContext());
        parser.addOperator(new EqualOperator());
        parser.addOperator(new ContainsOperator());
        parser.addOperator(new NotContainsOperator());
        parser.addOperator(new RegexOperator());
        parser.addFunction(new ArrayFunction());
        return parser.parse(rule);
    }

    /**
     * An environment with a single named value and no functions: any other key reads as null.
     */
    private static ExecutionEnv call(String name, Object value) {
        Map<String, Object> values = Collections.singletonMap(name, value);
        return new ExecutionEnv() {
            public Object getValue(String key) { return values.get(key); }
            public Func getFunction(String key) { return null; }
        };
    }

    /** The full engine's answer: run the compiled commands on a stack. */
    private static Object run(List<Command> commands, ExecutionEnv env) {
        Stack<Object> stack = new Stack<>();
        for (Command command : commands) {
            command.execute(stack, env, new RuntimeInfo());
        }
        return stack.pop();
    }

    @Test
    public void listRuleBlocksTheListedApiAndAllowsAnother() {
        List<Command> commands = compile("api_id in [101303, 102900]");
        ContainerBridgeModule rule = new ContainerBridgeModule("block_device_id", commands);
        new ExpressionAnalyser().analyse(rule);

        // "api_id in [...]" becomes a ContainsExpr that tests the value against the listed numbers
        // without running the commands.
        assertTrue(rule.getCondition() instanceof ContainsExpr);
        assertEquals(true, rule.getCondition().evaluate(call("api_id", 101303)));
        assertEquals(false, rule.getCondition().evaluate(call("api_id", 100000)));
        // the quick condition answers as the full engine does
        assertEquals(true, run(commands, call("api_id", 102900)));
        assertEquals(false, run(commands, call("api_id", 100000)));
    }

    @Test
    public void notInAndRegexRulesGetQuickConditions() {
        // notIn inverts the list test: "ifconfig" is listed, so the answer is false; "ls" is not,
        // so it is true.
        ContainerBridgeModule notIn = new ContainerBridgeModule("cmd", compile("cmd notIn ['ifconfig', 'pm list packages']"));
        ExpressionAnalyser analyser = new ExpressionAnalyser();
        analyser.analyse(notIn);
        assertEquals(false, notIn.getCondition().evaluate(call("cmd", "ifconfig")));
        assertEquals(true, notIn.getCondition().evaluate(call("cmd", "ls")));

        ContainerBridgeModule regex = new ContainerBridgeModule("path", compile("path matches ['/proc/.*', '/sys/.*']"));
        analyser.analyse(regex);
        // The matches form becomes a RegexExpr. Only its type is checked here.
        assertTrue(regex.getCondition() instanceof RegexExpr);
    }

    @Test
    public void otherFormsHaveNoQuickConditionAndTheAnswerIsKeptPerKey() {
        ExpressionAnalyser analyser = new ExpressionAnalyser();
        // Two list tests joined by == are not one of the quick forms, so no condition is set.
        ContainerBridgeModule andRule = new ContainerBridgeModule("two_lists", compile("a in [1] == b in [2]"));
        analyser.analyse(andRule);
        assertNull(andRule.getCondition());

        // same key: the first answer is reused, whatever the commands
        ContainerBridgeModule sameKey = new ContainerBridgeModule("two_lists", compile("api_id in [1]"));
        // On its own, "api_id in [1]" would get a ContainsExpr, yet the stored answer for the key
        // "two_lists" is null and that is what it gets.
        analyser.analyse(sameKey);
        assertNull(sameKey.getCondition());
    }
}
