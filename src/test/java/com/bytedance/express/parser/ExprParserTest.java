/*
 * Builds an ExprParser with a + operator (priority 20), a * operator (priority 30) and a
 * two-argument max function. parse turns an expression into a list of Commands. run executes them
 * in order on one shared stack and takes the result from the top. The tests check that * binds
 * tighter than +, that an unknown function is parsed but fails with code 109 when run, and that an
 * unclosed string fails with code 107 while parsing.
 */
package com.bytedance.express.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.express.ExecutionEnv;
import com.bytedance.express.ExprContext;
import com.bytedance.express.RuntimeInfo;
import com.bytedance.express.command.Command;
import com.bytedance.ruler.base.interfaces.Func;
import com.bytedance.ruler.base.interfaces.Operator;
import com.bytedance.ruler.base.models.ExprException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class ExprParserTest {

    /**
     * Every operator built here takes two operands, and execute adds when the symbol is "+" and
     * multiplies for any other symbol.
     */
    private static Operator operator(String symbol, int priority) {
        return new Operator() {
            public String symbol() { return symbol; }
            public int operandCount() { return 2; }
            public int priority() { return priority; }
            public Object execute(List<Object> args) {
                int a = ((Number) args.get(0)).intValue();
                int b = ((Number) args.get(1)).intValue();
                return symbol.equals("+") ? a + b : a * b;
            }
        };
    }

    private static ExprParser parser() {
        ExprParser parser = new ExprParser(new ExprContext());
        parser.addOperator(operator("+", 20));
        parser.addOperator(operator("*", 30));
        parser.addFunction(new Func() {
            public String name() { return "max"; }
            public Object execute(List<Object> args) {
                return Math.max(((Number) args.get(0)).intValue(), ((Number) args.get(1)).intValue());
            }
        });
        return parser;
    }

    /**
     * The env answers identifiers from the map and returns null from getFunction for every name,
     * and each command reads and writes the same stack.
     */
    private static Object run(List<Command> commands, Map<String, Object> values) {
        ExecutionEnv env = new ExecutionEnv() {
            public Object getValue(String name) { return values.get(name); }
            public Func getFunction(String name) { return null; }
        };
        Stack<Object> stack = new Stack<>();
        for (Command command : commands) {
            command.execute(stack, env, new RuntimeInfo());
        }
        return stack.pop();
    }

    @Test
    public void functionCallsOperatorsAndIdentifiersRunInPriorityOrder() {
        List<Command> commands = parser().parse("max(1, 2) * x + 3");

        // max(1, 2) gives 2, times x = 4 gives 8, plus 3 gives 11, which only holds if * runs
        // before +.
        assertEquals(11, run(commands, Collections.singletonMap("x", 4)));
    }

    @Test
    public void unknownFunctionFailsWhenRun() {
        // nope is not registered, yet parsing succeeds and the failure comes only from run.
        List<Command> commands = parser().parse("nope(1)");
        try {
            run(commands, Collections.emptyMap());
            fail();
        } catch (ExprException e) {
            assertEquals(109, e.getCode());
        }
    }

    @Test
    public void unclosedStringFailsToParse() {
        try {
            // The quote before abc is never closed.
            parser().parse("x + 'abc");
            fail();
        } catch (ExprException e) {
            assertEquals(107, e.getCode());
        }
    }
}
